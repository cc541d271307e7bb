/*
 * Handles the entry screen's sign-in paths. The normal sign-in callback and loginWithReview both
 * end in getUserDetailByServer. onUserDetail, reached through the callback this presenter
 * registers for itself, then posts SignUpSuccessEvent and tells the view login succeeded. A new
 * user's phone is forwarded to the view for sign-up, and logoutHx signs out of the chat client.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.req.ReviewAccountReq;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.event.SignUpSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.contact.GetStartContact;
import cn.lannelia.incircle.zlj.presenter.contact.UserContact;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

import org.greenrobot.eventbus.EventBus;

public class GetStartPresenter extends UserPresenter<GetStartContact.View>
    implements GetStartContact.Presenter, UserContact.UserCallback {
  public GetStartPresenter() {
    setCallback(this);
  }

  @Override
  public void onSignInSuccess(LoginInfo loginInfo) {
    // 登录成功获取用户详细信息
    getUserDetailByServer();
  }

  @Override
  public void signUpAfterLogin(String phone) {
    getView().onNewUserLogin(phone);
  }

  public void logoutHx() {
    EMClient.getInstance()
        .logout(
            true,
            new EMCallBack() {

              @Override
              public void onSuccess() {
                L.d("logout success");
              }

              @Override
              public void onProgress(int progress, String status) {}

              @Override
              public void onError(int code, String message) {}
            });
  }

  public void loginWithReview(String account, String pwd) {
    Observable observable =
        RetrofitFactory.getInstance()
            .create(Api.class)
            .loginWithReview(new ReviewAccountReq(account, pwd).encrypt());
    Http.getInstance()
        .request(
            observable,
            new CallBack<LoginInfo>(getView()) {
              @Override
              public void onNext(LoginInfo loginInfo) {
                // Login info and the server time are both stored before the detail fetch, so they
                // are in place when onUserDetail finishes the login.
                saveLoginInfo(loginInfo);
                // 本地记录服务器当前时间
                Hawk.put("L_CMD_MSG_START_TIME", App.getInstance().getCurrentServerTime());
                getUserDetailByServer();
              }
            },
        getView().getLifecycleProvider());
  }

  @Override
  public void onUserDetail(UserDetail userDetail) {
    EventBus.getDefault().post(new SignUpSuccessEvent());
    // The loading dialog is closed here, at the end of the chain, before the view is told login
    // succeeded.
    getView().dismissLoadingDialog();
    getView().onLoginSuccess();
  }

}
