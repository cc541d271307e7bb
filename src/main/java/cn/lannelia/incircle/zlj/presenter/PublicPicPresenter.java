/*
 * Submits a user's public photo list to the server, after sorting each request into one of three
 * groups: already holding a storage temp path, holding only a local file, or holding only a URL.
 * When local files exist, it fetches temporary storage credentials and uploads each file
 * synchronously on an IO thread under a random name, then writes the resulting relative path back
 * onto its request. realUpdatePublicPhoto sends all paths as one comma-joined string, then reloads
 * and saves the user detail. It reports the count held in newUrls to the view and to EventBus
 * subscribers, and maps a review-failure error back to the submitted requests by file name.
 */
package cn.lannelia.incircle.zlj.presenter;

import android.text.TextUtils;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.PhotoCheckFailed;
import cn.lannelia.incircle.zlj.bean.PublicPhotoUpdateReq;
import cn.lannelia.incircle.zlj.bean.req.AliOssReq;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.req.UpdateUserDetailReq;
import cn.lannelia.incircle.zlj.bean.resp.AliOssResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.event.PublicPhotoUploadSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.contact.PublicPicContact;
import cn.lannelia.incircle.zlj.presenter.contact.UserContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.LongConnectUtil;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.util.L;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * @Desc 修改公开照片的Presenter
 * 上传可以分为以下三种情况：
 * 1、直接拉取照片的网络url，并不上传OSS，直接上传到服务器
 * 2、临时路径，需要上传到OSS，然后上传到服务器
 * 3、服务器返回了裸ossURL地址，由于还没有审核，而本地的内存数据已经被新的数据覆盖，所以需要再次上传到服务器
 */
public class PublicPicPresenter extends UserPresenter<PublicPicContact.View> implements PublicPicContact.Presenter, UserContact.UserCallback {

    /**
     * Count of path strings in the latest submission, written in uploadPhoto just before
     * realUpdatePublicPhoto runs and read later in its onNext; zero there means every photo was
     * removed and triggers the delete-all toast instead of the upload-complete toast.
     */
    private int newUrls = 0;

    /**
     * Registers this instance through setCallback, since the class also implements
     * UserContact.UserCallback.
     */
    public PublicPicPresenter() {
        setCallback(this);
    }

    /**
     * The input list goes unchanged to realUpdatePublicPhoto as the originals for review-failure
     * matching, while the submitted strings are rebuilt here in group order (uploaded files first,
     * then kept URLs, then resubmitted temp paths), not in the order of the input.
     */
    @Override
    public void uploadPhoto(List<PublicPhotoUpdateReq> paths) {
//======================================================================================================================
        /**
         * 以下解决了上面描述的3种情况
         */
        //本地图片，需要上传到OSS
        List<PublicPhotoUpdateReq> ossUpdateList = new ArrayList<>();
        //只是对本地信息进行刷新就可以了，真正的文件地址，不管如何都不用重新上传
        List<PublicPhotoUpdateReq> syncDataList = new ArrayList<>();
        //read!这里需要注意的是：因为最后提交服务器，只是一个简单的URL字符串数组【非json数组】，因此他们是相互影响的
        //已经上传过OSS、但还没有审核通过的图片，需要再次提交它的临时地址
        List<PublicPhotoUpdateReq> reUpdateOSSList = new ArrayList<>();
        // Each request lands in at most one list, checked in this order. Example: [A with URL
        // only, B with local path only, C with temp path and URL] gives sync [A], upload [B],
        // resubmit [C]. A request with all three fields empty joins no list and is left out of the
        // submitted string.
        for (PublicPhotoUpdateReq req : paths) {
            String url = req.getUrl();
            String localPath = req.getLocalPath();
            // The temp path is checked before the local path because the upload loop sets it on
            // each uploaded request; when the same requests come back after a failed review, they
            // are resubmitted by that path instead of being uploaded again.
            if (!TextUtils.isEmpty(req.getOssTempFilePath())) {
                reUpdateOSSList.add(req);
            } else if (!TextUtils.isEmpty(localPath)) {
                ossUpdateList.add(req);
            } else if (!TextUtils.isEmpty(url)) {
                syncDataList.add(req);
            }
        }
        //需要真实上传到OSS的不为空
        if (!ossUpdateList.isEmpty()) {
            //图片必须大于50KB
            for (PublicPhotoUpdateReq req : ossUpdateList) {
                // Every local file is size-checked before any network call, and the first file at
                // or under 50 * 1024 = 51200 bytes aborts the whole call with a toast and no
                // loading dialog; a file that does not exist reports length 0 and is rejected the
                // same way.
                File imgFile = new File(req.getLocalPath());
                if (imgFile.length() <= 50 * 1024) {
                    ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.min_pic_error));
                    return;
                }
            }
            //------------------------------------------------------------------------
            //一定要在切换线程之前，就要showLoading的
            getView().showLoadingDialog(Utils.getApp(), null);
            //------------------------------------------------------------------------
            getView().showLoadingDialog(Utils.getApp(), null);
            AliOssReq ossReq = new AliOssReq(3);
            Observable<BaseResp<AliOssResp>> aliOss = RetrofitFactory.getInstance().create(Api.class).getAliOss(ossReq.encrypt());
            Http.getInstance().request(aliOss, new CallBack<AliOssResp>(getView()) {
                @Override
                public void onNext(AliOssResp params) {
                    // subscribeOn(Schedulers.io()) runs this block, including the blocking
                    // putObject calls, off the main thread, while observeOn delivers the finished
                    // list to the main thread where newUrls and the view are touched.
                    Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
                        OSSStsTokenCredentialProvider stsCredProvider = new OSSStsTokenCredentialProvider(params.getAccessKey(), params.getAccessKeySecret(), params.getSecurityToken());
                        OSS oss = new OSSClient(Utils.getApp(), params.getEndPoint(), stsCredProvider);
                        List<String> newUploadOSSUrl = new ArrayList<>();
                        //普通上传
                        for (PublicPhotoUpdateReq req : ossUpdateList) {
                            // Example: a local path ending in photo.jpg becomes a name such as
                            // <random UUID>.jpg, stored under the credential's fileDir.
                            String randomFileName = UUID.randomUUID().toString() + "." + FileUtils.getFileExtension(req.getLocalPath());
                            //创建一个上传文件的请求，File 的路径可以是文件的绝对路径也可以是应用沙盒内的相对路径
                            PutObjectRequest put = new PutObjectRequest(params.getBucketName(), params.getFileDir() + randomFileName, req.getLocalPath());
                            //同步上传
                            oss.putObject(put);
                            //注意：不要使用整个URL，而是使用相对路径，服务器会处理相对路径
                            String tempPath = params.getFileDir() + randomFileName;
                            //临时存放的oss路径，用于第三种情况处理
                            req.setOssTempFilePath(tempPath);
                            newUploadOSSUrl.add(tempPath);
                        }
                        //同步被替换数据的url, 等于也是需要更新
                        for (PublicPhotoUpdateReq dataReq : syncDataList) {
                            newUploadOSSUrl.add(dataReq.getUrl());
                        }
                        //需要再次上传到oss的图片，又包含在了本地数据之中，而且服务器又没有返回，因此要单独处理
                        for (PublicPhotoUpdateReq dataReq : reUpdateOSSList) {
                            newUploadOSSUrl.add(dataReq.getOssTempFilePath());
                        }
                        emitter.onNext(newUploadOSSUrl);
                    }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(ossNewPhotos -> {
                        //需要在这里赋值，真实的要更新到服务器的数值解决了以上所有情况
                        newUrls = ossNewPhotos.size();
                        realUpdatePublicPhoto(paths, ossNewPhotos);
                    }, throwable -> {
                        getView().dismissLoadingDialog();
                        ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.network_error_hint));
                    });
                }

                @Override
                public void onError(Throwable t) {
                    // super.onError applies the base CallBack handling first; a ReqException's
                    // message is then also shown through the view.
                    super.onError(t);
                    if(t instanceof ReqException){
                        ReqException reqException = (ReqException)t;
                        getView().showMsg(reqException.getErrorMsg());
                    }
                }
            });
//======================================================================================================================
        } else {
            getView().showLoadingDialog(Utils.getApp(), null);
            // No upload is needed here, so the count and list come straight from the other two
            // groups; with both empty the count is 0 and an empty string is submitted, which leads
            // to the delete-all toast on success.
            newUrls = syncDataList.size() + reUpdateOSSList.size();
            List<String> newOssPhotos = new ArrayList<>();
            //网络图片直接提交原有的url
            for (PublicPhotoUpdateReq dataReq : syncDataList) {
                newOssPhotos.add(dataReq.getUrl());
            }
            //需要再次上传到oss的图片，又包含在了本地数据之中，而且服务器又没有返回，因此要单独处理---即上一次取消了公开照片的资格
            for (PublicPhotoUpdateReq dataReq : reUpdateOSSList) {
                newOssPhotos.add(dataReq.getOssTempFilePath());
            }
            realUpdatePublicPhoto(paths, newOssPhotos);
        }
    }

    /**
     * Chains the profile update and a fresh user-detail fetch with flatMap, so the fetch only
     * starts after an update status of 1. Any other status is thrown as a ReqException carrying
     * the response data as a JSON string, or null, which the observer's onError parses for review
     * failures. originPhotos is used only to map such failures back to requests.
     */
    private void realUpdatePublicPhoto(final List<PublicPhotoUpdateReq> originPhotos, List<String> newOssPhotos) {
        //最终提交服务器协议
        UpdateUserDetailReq updateReq = new UpdateUserDetailReq();
        updateReq.setEditType(2);
        // Example: ["dir/a.jpg", "dir/b.jpg"] becomes "dir/a.jpg,dir/b.jpg"; an empty list becomes
        // an empty string.
        String newPicUrls = newOssPhotos.isEmpty() ? "" : String.join(",", newOssPhotos);
        updateReq.setPublicPhotoUrlStr(newPicUrls);
        Api api = RetrofitFactory.getInstance().create(Api.class);
        //更新服务器
        api.updateUserDetail2(updateReq.encrypt())
                .flatMap(objectBaseResp -> {
                    if (objectBaseResp.getStatus() != 1) {
                        throw new ReqException(objectBaseResp.getStatus(), objectBaseResp.getMsg(), objectBaseResp.getData() == null ? null : ((JsonElement) objectBaseResp.getData()).toString());
                    } else {
                        ApiBaseParams params = new ApiBaseParams();
                        return api.getUserDetail(params.encrypt());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResp<UserDetail>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        L.d("onSubscribe");
                    }

                    @Override
                    public void onNext(BaseResp<UserDetail> userDetailBaseResp) {
                        // The view can be gone by the time the chained requests finish, so each
                        // use of it is null-checked, while the save, refresh calls and EventBus
                        // post still run.
                        PublicPicContact.View view = getView();
                        if (view != null) {
                            view.dismissLoadingDialog();
                        }
                        // Only a status of 1 with non-null data is stored; the detail is saved
                        // before FastUserUtil refreshes, and the long connection takes the user id
                        // from the same data.
                        if (userDetailBaseResp.getStatus() == 1 && userDetailBaseResp.getData() != null) {
                            saveUserDetail(userDetailBaseResp.getData());
                            FastUserUtil.getInstance().refreshData();
                            //刷新长连接的用户id
                            LongConnectUtil.getInstance().refreshUserId(userDetailBaseResp.getData().getId());
                            if (view != null) {
                                view.onUploadPhotoSuccess(newUrls);
                            }
                            //让列表页面，更新数据
                            EventBus.getDefault().post(new PublicPhotoUploadSuccessEvent(newUrls));
                            if (newUrls <= 0) {
                                ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.delete_all_photo));
                            } else {
                                ToastUtils.showShort(Utils.getApp().getString(R.string.upload_new_photo_complete));
                            }
                        } else {
                            if (view != null) {
                                view.showMsg(userDetailBaseResp.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PublicPicContact.View view = getView();
                        if (view != null) {
                            view.dismissLoadingDialog();
                        }
                        if (e instanceof ReqException) {
                            ReqException exception = (ReqException) e;
                            //--------------------------------------------------------------------------------------
                            //图片审核未通过，处理审核信息
                            if (exception.getErrorCode() == -11) {
                                PhotoCheckFailed checkFailed = null;
                                try {
                                    checkFailed = new Gson().fromJson(exception.getOriginJsonStr(),PhotoCheckFailed.class);
                                } catch (Exception e1){
                                    //no op
                                }
                                if (checkFailed != null && checkFailed.haveData()) {
                                    List<PublicPhotoUpdateReq> failedImg = new ArrayList<>();
                                    // Each original request is compared by bare file name against
                                    // every reported URL, using both its server URL and its temp
                                    // path, since a request can carry either. Example: temp path
                                    // dir/abc.jpg and reported URL .../x/abc.jpg both give
                                    // abc.jpg, so the request is marked failed. A request matching
                                    // several rows is added once per match.
                                    for (PublicPhotoUpdateReq origin : originPhotos) {
                                        boolean isFail = false;
                                        //服务器返回的，就是正式地址
                                        //请注意这里：起初是从服务器取到的原有的正式地址！
                                        String urlFileName = FileUtils.getFileName(origin.getUrl());
                                        //而第二次又添加了上传的OSS地址！
                                        String ossFileName = FileUtils.getFileName(origin.getOssTempFilePath());
                                        for (PhotoCheckFailed.Rows rows : checkFailed.getRows()) {
                                            //提交审核的地址名称
                                            String checkFileName = FileUtils.getFileName(rows.getAvatarUrl());
                                            isFail = urlFileName.equals(checkFileName) || ossFileName.equals(checkFileName);
                                            if (isFail) {
                                                failedImg.add(origin);
                                            }
                                        }
                                    }
                                    // If nothing matched, the error message is shown as a toast
                                    // instead of handing an empty list to the view.
                                    if (!failedImg.isEmpty()) {
                                        if (view != null) {
                                            view.onAvatarCheckFailed(failedImg, exception.getErrorMsg());
                                        }
                                    } else {
                                        ErrorToast.show(Utils.getApp(), exception.getErrorMsg());
                                    }
                                } else {
                                    ErrorToast.show(Utils.getApp(), exception.getErrorMsg());
                                }
                            }
                            //--------------------------------------------------------------------------------------
                            else {
                                ErrorToast.show(Utils.getApp(), exception.getErrorMsg());
                            }
                        } else {
                            ErrorToast.show(Utils.getApp(), e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        L.d("onComplete");
                    }
                });
    }


}
