/*
 * Runs identity-photo verification and loads the current verification record. uploadVerifyPhoto
 * first requests upload credentials. uploadFileToOss then sends the local file to object storage
 * with them. callServer submits the resulting URL and, on success, refetches the user's details in
 * the same Rx chain. The first two network calls go through Http.request, bound to the view's
 * lifecycle provider. The final chain is subscribed directly, so its callbacks null-check the
 * view. On success the new details reach local storage, the user caches, the long connection and
 * an EventBus event before the view is told.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.VerifyDetailResp;
import cn.lannelia.incircle.zlj.bean.req.AliOssReq;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.req.VerifyReq;
import cn.lannelia.incircle.zlj.bean.resp.AliOssResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.event.UserDetailUpdateSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.contact.VerifyContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.LongConnectUtil;
import cn.lannelia.incircle.zlj.utils.OssUtil;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonElement;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public class VerifyPresenter extends UserPresenter<VerifyContact.View> implements VerifyContact.Presenter {

    /**
     * Starts the upload chain. The credential response is the only input uploadFileToOss needs
     * besides the local path, so nothing is uploaded if this request fails.
     */
    @Override
    public void uploadVerifyPhoto(String photoPath) {
        String encrypt = new AliOssReq(5).encrypt();
        Observable aliOssObservable = RetrofitFactory.getInstance().create(Api.class).getAliOss(encrypt);
        Http.getInstance().request(aliOssObservable, new CallBack<AliOssResp>(getView()) {
            @Override
            public void onNext(AliOssResp resp) {
                uploadFileToOss(photoPath, resp);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only request-level failures get the server's message shown here. Any other error
                // is left to the base CallBack handling run by super.onError.
                if (e instanceof ReqException) {
                    getView().showMsg(((ReqException) e).getErrorMsg());
                }
            }
        }, getView().getLifecycleProvider());
    }


    @Override
    public void getVerifyDetail() {
        ApiBaseParams apiBaseParams = new ApiBaseParams();
        Observable observable = RetrofitFactory.getInstance().create(Api.class).getVerifyDetail(apiBaseParams.encrypt());
        Http.getInstance().request(observable, new CallBack<VerifyDetailResp>(getView()) {
            @Override
            public void onNext(VerifyDetailResp verifyDetailResp) {
                getView().getVerifyDetailSuccess(verifyDetailResp);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof EmptyDataException) {
                    int errorCode = ((EmptyDataException) e).getErrorCode();
                    // An empty-data error with code 1 is not reported as a failure. The view
                    // receives a placeholder record built from -1 and an empty string through the
                    // same success method. Every other code, and every other exception type, goes
                    // to getVerifyDetailFailed.
                    if (errorCode == 1) {
                        VerifyDetailResp verifyDetailResp = new VerifyDetailResp(-1, "");
                        getView().getVerifyDetailSuccess(verifyDetailResp);
                    } else {
                        getView().getVerifyDetailFailed();
                    }
                } else {
                    getView().getVerifyDetailFailed();
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Uploads the file at path with the credentials from uploadVerifyPhoto. The single string the
     * observer receives is forwarded to callServer as the photo URL.
     */
    private void uploadFileToOss(String path, AliOssResp aliOssResp) {
        OssUtil.updateFile(path, aliOssResp, new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull String s) {
                callServer(s);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failed upload ends the flow here by closing the dialog and showing a retry
                // message, so callServer is never reached.
                getView().dismissLoadingDialog();
                getView().showMsg(App.getInstance().getString(R.string.file_save_failed_please_try_again));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Submits the photo URL and, only if that succeeds, chains a user-detail fetch. Both requests
     * run as one sequence on the IO scheduler, with results delivered on the main thread.
     */
    private void callServer(String photoUrl) {
        VerifyReq req = new VerifyReq(photoUrl);
        Api api = RetrofitFactory.getInstance().create(Api.class);
        api.verify2(req.encrypt())
                .flatMap(resp -> {
                    // Any status other than 1 becomes a ReqException carrying the status, the
                    // message and the data as JSON text (or null). RxJava routes it to onError
                    // below and the user-detail request is skipped. Status 1 switches the stream
                    // to getUserDetail.
                    if (resp.getStatus() != 1) {
                        throw new ReqException(resp.getStatus(), resp.getMsg(), resp.getData() == null ? null : ((JsonElement) resp.getData()).toString());
                    } else {
                        return api.getUserDetail(new ApiBaseParams().encrypt());
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResp<UserDetail>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull BaseResp<UserDetail> resp) {
                        // This chain is not tied to the view's lifecycle, so every view call is
                        // null-checked while the data updates below still run.
                        VerifyContact.View view = getView();
                        if (view != null) {
                            view.dismissLoadingDialog();
                        }
                        // Only a response with status 1 and non-null data counts. The saved detail
                        // feeds FastUserUtil's refresh, the long-connection user id and a
                        // UserDetailUpdateSuccessEvent posted with false, in that order, before
                        // the view is notified.
                        if (resp.getStatus() == 1 && resp.getData() != null) {
                            saveUserDetail(resp.getData());
                            FastUserUtil.getInstance().refreshData();
                            LongConnectUtil.getInstance().refreshUserId(resp.getData().getId());
                            EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
                            if (view != null) {
                                view.onVerifyPhotoUploadSuccess();
                            }
                        } else {
                            if (view != null) {
                                view.showMsg(resp.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        VerifyContact.View view = getView();
                        if (view != null) {
                            view.dismissLoadingDialog();
                        }
                        if (e instanceof ReqException) {
                            ReqException exception = (ReqException) e;
                            int errorCode = exception.getErrorCode();
                            // Codes -111 and -11 go to onAvatarCheckFailed together with the
                            // uploaded URL. These include a verify2 status rejected in the
                            // flatMap. Other request errors only toast the server message.
                            if (errorCode == -111 || errorCode == -11) {
                                if (view != null) {
                                    view.onAvatarCheckFailed(exception.getErrorMsg(), photoUrl);
                                }
                            } else {
                                ErrorToast.show(Utils.getApp(), exception.getErrorMsg());
                            }
                        } else if (e instanceof UnknownHostException) {
                            ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.network_error_hint));
                        } else if (e instanceof HttpException) {
                            ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.network_error_hint));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
