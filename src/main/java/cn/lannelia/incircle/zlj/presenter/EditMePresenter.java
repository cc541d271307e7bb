/*
 * Lets the user edit their profile, optionally with a new head image.
 * uploadHeadAndUpdateUserDetail first fetches upload credentials. uploadHeadImage then sends the
 * file through OssUtil, stores the returned path on the UserDetail and passes it to
 * updateUserDetail from UserPresenter. The callback registered in the constructor runs the rest: a
 * successful update triggers getUserDetailByServer, and the fresh detail is compared with the
 * view's old interest value before an event is posted and the view is told. getCountryId
 * separately reads the cached location.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.LocationInfo;
import cn.lannelia.incircle.zlj.bean.req.AliOssReq;
import cn.lannelia.incircle.zlj.bean.resp.AliOssResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.event.UserDetailUpdateSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.contact.EditMeContact;
import cn.lannelia.incircle.zlj.presenter.contact.UserContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.OssUtil;

import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class EditMePresenter extends UserPresenter<EditMeContact.View>
    implements EditMeContact.Presenter {

  public EditMePresenter() {
    // The callback must be set before any update call, because the refetch after an update and the
    // final view notification both flow only through it.
    setCallback(
        new UserContact.UserCallback() {

          @Override
          public void onAvatarCheckFailed(String msg, String imagePath) {
            getView().onAvatarCheckFailed(msg, imagePath);
          }

          @Override
          public void onUserDetailUpdateSuccess() {
            // 更新用户信息成功，再次获取用户信息
            getUserDetailByServer();
          }

          @Override
          public void onUserDetail(UserDetail userDetail) {
            // The event's flag is true only when the interest changed. For example, old 1 and new
            // 2 gives true, while 1 and 1 gives false.
            int oldInterested = getView().oldInterested();
            EventBus.getDefault()
                .post(new UserDetailUpdateSuccessEvent(oldInterested != userDetail.getInterest()));
            getView().onUserDetailUpdateSuccess();
          }
        });
  }

  @Override
  public void uploadHeadAndUpdateUserDetail(UserDetail detail, File newHeadImagePath) {
    // Request type 1 is the one used here for head images, and the credentials it returns go
    // straight into uploadHeadImage.
    Observable observable =
        RetrofitFactory.getInstance().create(Api.class).getAliOss(new AliOssReq(1).encrypt());
    Http.getInstance()
        .request(
            observable,
            new CallBack<AliOssResp>(getView()) {
              @Override
              public void onNext(AliOssResp oss) {
                // newHeadImagePath must not be null, since its absolute path is read here.
                uploadHeadImage(detail, newHeadImagePath.getAbsolutePath(), oss);
              }

              @Override
              public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                  String errorMsg = ((ReqException) e).getErrorMsg();
                  ErrorToast.show(Utils.getApp(), errorMsg);
                }
              }
            },
        getView().getLifecycleProvider());
  }

  private void uploadHeadImage(UserDetail detail, String newHeadImagePath, AliOssResp oss) {
    OssUtil.updateFile(
        newHeadImagePath,
        oss,
        new Observer<String>() {
          @Override
          public void onSubscribe(Disposable d) {}

          @Override
          public void onNext(String s) {
            L.d("头像上传完成=" + s);
            detail.setSubHeadImage(s);
            // The detail is sent only after the upload returns a path, so the head image saved
            // with the profile is the uploaded one.
            updateUserDetail(detail, 1, true);
          }

          @Override
          public void onError(Throwable e) {
            // This Observer is not a CallBack, so its failure path has to dismiss the loading
            // dialog itself and show the save-failed message.
            getView().dismissLoadingDialog();
            getView()
                .showMsg(App.getInstance().getString(R.string.file_save_failed_please_try_again));
          }

          @Override
          public void onComplete() {}
        });
  }

  // 未缓存国家信息时返回 -1
  public long getCountryId() {
    long countryId = Hawk.get("O_LOCATION_INFO", new LocationInfo()).getCountryId();
    // A stored id of 0 is also reported as -1. For example, 0 gives -1 and 12 gives 12.
    return countryId == 0 ? -1L : countryId;
  }

}
