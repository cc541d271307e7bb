/*
 * Drives a password reset through three server calls, made in order by the view.
 * sendEmailVerifyCode mails a code (request type 2), verifyUserCode checks it, and resetPwd sends
 * the new password. Each call reports success as an EmptyDataException with error code 1, so
 * success handling sits in onError beside failure handling. At each step the view receives what
 * the next step needs: the email and resend flag, then the verified code, then the new password.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.req.ResetPwdReq;
import cn.lannelia.incircle.zlj.bean.req.VerifyCodeReq;
import cn.lannelia.incircle.zlj.bean.req.VerifyUserCodeReq;
import cn.lannelia.incircle.zlj.presenter.contact.ForgotPwdContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;

import io.reactivex.rxjava3.core.Observable;

/** 忘记密码 */
public class ForgotPwdPresenter extends UserPresenter<ForgotPwdContact.View>
    implements ForgotPwdContact.Presenter {

  @Override
  public void sendEmailVerifyCode(String email, boolean isResend) {
    VerifyCodeReq req = new VerifyCodeReq(2, email);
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
                if (e instanceof EmptyDataException) {
                  int errCode = ((EmptyDataException) e).getErrorCode();
                  // Code 1 is success. isResend is passed back unchanged so the view can tell a
                  // first send from a resend.
                  if (errCode == 1) {
                    getView().onVerifyCodeSendSuccess(email, isResend);
                  }
                } else if (e instanceof ReqException) {
                  String errorMsg = ((ReqException) e).getErrorMsg();
                  ErrorToast.show(Utils.getApp(), errorMsg);
                  // Only a ReqException tells the view the send failed. Other errors get just the
                  // base handling.
                  getView().onVerifyCodeSendFailed();
                }
              }
            },
        getView().getLifecycleProvider());
  }

  @Override
  public void verifyUserCode(String email, String code) {
    // Type 2 matches the type used when the code was sent above.
    VerifyUserCodeReq req = new VerifyUserCodeReq(code, email, 2);
    Observable observable =
        RetrofitFactory.getInstance().create(Api.class).verifyUserCode(req.encrypt());
    Http.getInstance()
        .request(
            observable,
            new CallBack<String>(getView()) {
              @Override
              public void onNext(String oss) {}

              @Override
              public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof EmptyDataException) {
                  int errCode = ((EmptyDataException) e).getErrorCode();
                  if (errCode == 1) {
                    // The code is handed back so the view can include it in the later reset
                    // request.
                    getView().onVerifyUserCodeSuccess(code);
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
  public void resetPwd(ResetPwdReq req) {
    Observable observable =
        RetrofitFactory.getInstance().create(Api.class).resetPwd(req.encrypt());
    Http.getInstance()
        .request(
            observable,
            new CallBack<String>(getView()) {
              @Override
              public void onNext(String resp) {}

              @Override
              public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof EmptyDataException) {
                  EmptyDataException exception = ((EmptyDataException) e);
                  final int errCode = exception.getErrorCode();
                  String msg = exception.getErrorMsg();
                  // On success, the server's own message is shown, and the return skips the error
                  // toast below.
                  if (errCode == 1) {
                    // 显示重置密码成功
                    ToastUtils.showShort(msg);
                    // The new password is taken from the request, so the view gets it without
                    // reading its input again.
                    getView().onResetPwdSuccess(req.getPwd());
                    return;
                  }
                }
                if (e instanceof ReqException) {
                  String errorMsg = ((ReqException) e).getErrorMsg();
                  ErrorToast.show(Utils.getApp(), errorMsg);
                }
              }
            },
        getView().getLifecycleProvider());
  }

}
