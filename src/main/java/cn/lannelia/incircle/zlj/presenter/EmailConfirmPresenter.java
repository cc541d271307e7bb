/*
 * Verifies the user's email in two calls. sendEmailVerifyCode asks the server to mail a code
 * (request type 3), and confirmEmail submits that code. The server reports success for both as an
 * EmptyDataException with error code 1, so the success branches sit in onError. After a successful
 * confirm, the presenter, registered as its own UserCallback, refetches the user detail. It tells
 * the view only once that detail shows the email as verified.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.req.ConfirmEmailReq;
import cn.lannelia.incircle.zlj.bean.req.VerifyCodeReq;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.presenter.contact.EmailConfirmContact;
import cn.lannelia.incircle.zlj.presenter.contact.UserContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;

import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;

import io.reactivex.rxjava3.core.Observable;

/** 邮箱确认 */
public class EmailConfirmPresenter extends UserPresenter<EmailConfirmContact.View>
    implements EmailConfirmContact.Presenter, UserContact.UserCallback {

  public EmailConfirmPresenter() {
    setCallback(this);
  }

  @Override
  public void sendEmailVerifyCode(String email) {
    VerifyCodeReq req = new VerifyCodeReq(3, email);
    Observable observable =
        RetrofitFactory.getInstance().create(Api.class).sendVerifyCode(req.encrypt());
    Http.getInstance()
        .request(
            observable,
            new CallBack<String>(getView()) {
              @Override
              public void onNext(String oss) {}

              @Override
              public void onError(Throwable e) {
                super.onError(e);
                // Code 1 is the success path. Any other code gets only the base handling above.
                if (e instanceof EmptyDataException) {
                  int errCode = ((EmptyDataException) e).getErrorCode();
                  if (errCode == 1) {
                    getView().onVerifyCodeSendSuccess();
                  }
                } else if (e instanceof ReqException) {
                  String errorMsg = ((ReqException) e).getErrorMsg();
                  ErrorToast.show(Utils.getApp(), errorMsg);
                }
              }
            },
        getView().getLifecycleProvider());
  }

  @Override
  public void confirmEmail(String email, String code) {
    // A code that is not a plain integer throws NumberFormatException here, before any request is
    // sent.
    final int verifyCode = Integer.parseInt(code);
    final ConfirmEmailReq req = new ConfirmEmailReq(email, 3, verifyCode);
    Observable observable =
        RetrofitFactory.getInstance().create(Api.class).confirmEmail(req.encrypt());
    Http.getInstance()
        .request(
            observable,
            new CallBack<String>(getView()) {
              @Override
              public void onNext(String oss) {}

              @Override
              public void onError(Throwable e) {
                // Success is checked before super.onError, and the return skips both the base
                // handling and the toast.
                if (e instanceof EmptyDataException) {
                  int errCode = ((EmptyDataException) e).getErrorCode();
                  if (errCode == 1) {
                    getUserDetailByServer();
                    return;
                  }
                }
                super.onError(e);
                if (e instanceof ReqException) {
                  String errorMsg = ((ReqException) e).getErrorMsg();
                  ErrorToast.show(Utils.getApp(), errorMsg);
                }
              }
            },
        getView().getLifecycleProvider());
  }

  @Override
  public void onUserDetail(UserDetail userDetail) {
    // Only the value 2 counts as confirmed. Any other value leaves the view without a call.
    if (userDetail.getIsVerifyEmail() == 2) {
      getView().onEmailConfirmSuccess();
    }
  }

}
