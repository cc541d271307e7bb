/*
 * Submits user feedback with optional photos. With no photos, feedback goes straight to
 * submitFeedback. Otherwise updatePhoto fetches upload credentials, uploadFileToOss uploads all
 * photos through OssUtil, and the returned list of paths goes to submitFeedback, which joins them
 * into one comma-separated field. The submit reports success as an EmptyDataException with code 1.
 * uri2File is a standalone helper that copies the content behind a Uri into a file in the app
 * cache directory.
 */
package cn.lannelia.incircle.zlj.presenter;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.req.AliOssReq;
import cn.lannelia.incircle.zlj.bean.req.FeedbackReq;
import cn.lannelia.incircle.zlj.bean.resp.AliOssResp;
import cn.lannelia.incircle.zlj.presenter.contact.FeedbackContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.OssUtil;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FeedbackPresenter extends UserPresenter<FeedbackContact.View>
    implements FeedbackContact.Presenter {

  @Override
  public void feedback(String email, String content, ArrayList<String> photo) {
    // Null and empty lists both skip the credentials request and the upload.
    if (photo == null || photo.isEmpty()) {
      submitFeedback(null, email, content);
      return;
    }
    updatePhoto(photo, email, content);
  }

  private void updatePhoto(ArrayList<String> photo, String email, String content) {
    // The credential request type comes from the view's feedback type, not a fixed value.
    String params= new AliOssReq(getView().feedbackType()).encrypt();
    Observable observable =
        RetrofitFactory.getInstance().create(Api.class).getAliOss(params);
    Http.getInstance()
        .request(
            observable,
            new CallBack<AliOssResp>(getView()) {
              @Override
              public void onNext(AliOssResp oss) {
                uploadFileToOss(photo, oss, email, content);
              }

              @Override
              public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                  getView().showMsg(((ReqException) e).getErrorMsg());
                }
              }
            },
        getView().getLifecycleProvider());
  }

  private void uploadFileToOss(
      ArrayList<String> photo, AliOssResp oss, String email, String content) {

    OssUtil.updateFile(
        photo,
        oss,
        new Observer<List<String>>() {

          @Override
          public void onSubscribe(Disposable d) {}

          @Override
          public void onNext(List<String> strings) {
            // The whole list arrives in one onNext, so the feedback is submitted once, after all
            // photos are uploaded.
            submitFeedback(strings, email, content);
          }

          @Override
          public void onError(Throwable e) {
            // This Observer is not a CallBack, so its failure path dismisses the dialog itself and
            // shows the save-failed message.
            getView().dismissLoadingDialog();
            getView()
                .showMsg(App.getInstance().getString(R.string.file_save_failed_please_try_again));
          }

          @Override
          public void onComplete() {}
        });
  }

  private void submitFeedback(List<String> fileUrls, String email, String content) {
    FeedbackReq req;
    // With no files, the image field is sent as an empty string.
    if (fileUrls == null || fileUrls.isEmpty()) {
      req = new FeedbackReq(content, email, "");
    } else {
      StringBuilder sb = new StringBuilder();
      for (String image : fileUrls) {
        sb.append(image).append(",");
      }
      String tmp = sb.toString();
      // Drops the trailing comma. For ["a", "b"] the builder holds "a,b," and the result is "a,b".
      tmp = tmp.substring(0, tmp.length() - 1);
      req = new FeedbackReq(content, email, tmp);
    }
    Observable observable =
        RetrofitFactory.getInstance().create(Api.class).feedback(req.encrypt());
    Http.getInstance()
        .request(
            observable,
            new CallBack<String>(getView()) {
              @Override
              public void onNext(String s) {}

              @Override
              public void onError(Throwable e) {
                super.onError(e);
                // Code 1 is treated as success. The ReqException check below is a separate if, not
                // an else.
                if (e instanceof EmptyDataException) {
                  int errCode = ((EmptyDataException) e).getErrorCode();
                  if (errCode == 1) {
                    // 反馈提交成功
                    getView().onFeedbackSuccess();
                  }
                }
                if (e instanceof ReqException) {
                  ErrorToast.show(Utils.getApp(), ((ReqException) e).getErrorMsg());
                }
              }
            },
        getView().getLifecycleProvider());
  }

  public File uri2File(Uri uri) {
    File file = null;
    InputStream is = null;
    OutputStream os = null;
    try {
      ContentResolver cr = App.getInstance().getContentResolver();
      MimeTypeMap mmt = MimeTypeMap.getSingleton();
      // The extension comes from the MIME type the resolver reports. When none is found, png is
      // used.
      String type = mmt.getExtensionFromMimeType(cr.getType(uri));
      if (TextUtils.isEmpty(type)) {
        type = "png";
      }
      is = App.getInstance().getContentResolver().openInputStream(uri);
      // The name is the current time in milliseconds followed by a dot and the extension.
      file = new File(App.getInstance().getCacheDir(), System.currentTimeMillis() + "." + type);
      os = new FileOutputStream(file);
      int len;
      byte[] buffer = new byte[2048];
      while ((len = is.read(buffer)) != -1) {
        os.write(buffer, 0, len);
      }
    } catch (Exception e) {
      // Any failure, including a Uri that cannot be opened, returns null, so callers must check
      // the result. The finally block closes both streams on every path.
      e.printStackTrace();
      return null;
    } finally {
      CloseUtils.closeIO(is, os);
    }
    return file;
  }

}
