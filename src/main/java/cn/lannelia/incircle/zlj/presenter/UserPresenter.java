/*
 * Runs the app's user-account flows against the server API: email, phone-code and one-key logins,
 * sign-up, sign-out, account deletion, profile updates, status checks and verification codes. Each
 * network method fills a request bean and encrypts it to a string. It then gets an Observable from
 * the Retrofit Api interface and passes it to Http with a CallBack bound to the current view and
 * its lifecycle. Results reach the screen through the optional UserCallback set by setCallback,
 * and handlers check it for null before notifying. Login data and the profile are kept in Hawk
 * under fixed keys that the local getters, clear methods and other flows read back. Sign-out,
 * account deletion and code sending report success through onError as an EmptyDataException with
 * error code 1, not through onNext.
 */
package cn.lannelia.incircle.zlj.presenter;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.ChatLimitParams;
import cn.lannelia.incircle.zlj.bean.ChatLimitServerConfig;
import cn.lannelia.incircle.zlj.bean.DeleteAccountBean;
import cn.lannelia.incircle.zlj.bean.LocationInfo;
import cn.lannelia.incircle.zlj.bean.PhotoCheckFailed;
import cn.lannelia.incircle.zlj.bean.req.AliOssReq;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.req.CheckStatusReq;
import cn.lannelia.incircle.zlj.bean.req.DeleteAccountReq;
import cn.lannelia.incircle.zlj.bean.req.FirstProfileReq;
import cn.lannelia.incircle.zlj.bean.req.LoginWithOneKeyTokenReq;
import cn.lannelia.incircle.zlj.bean.req.LoginWithVerifyCodeReq;
import cn.lannelia.incircle.zlj.bean.req.SecondProfileReq;
import cn.lannelia.incircle.zlj.bean.req.SendCodeReq;
import cn.lannelia.incircle.zlj.bean.req.SignReq;
import cn.lannelia.incircle.zlj.bean.req.SignUpReq;
import cn.lannelia.incircle.zlj.bean.req.UpdateUserDetailReq;
import cn.lannelia.incircle.zlj.bean.resp.AliOssResp;
import cn.lannelia.incircle.zlj.bean.resp.CheckStatusResp;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.OneKeyLoginResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.business.ReviewAccountManager;
import cn.lannelia.incircle.zlj.business.impl.ReleaseReviewAccountManager;
import cn.lannelia.incircle.zlj.business.impl.TestReviewAccountManager;
import cn.lannelia.incircle.zlj.event.AvatarUpdateEvent;
import cn.lannelia.incircle.zlj.event.UserDetailUpdateSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.contact.UserContact;
import cn.lannelia.incircle.zlj.utils.EnvironmentUtil;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.LocationService;
import cn.lannelia.incircle.zlj.utils.LocationServiceCNImpl;
import cn.lannelia.incircle.zlj.utils.LongConnectUtil;
import cn.lannelia.incircle.zlj.utils.OssUtil;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.presenter.BasePresenter;
import com.library.zldbaselibrary.view.BaseView;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserPresenter<V extends BaseView> extends BasePresenter<V> implements UserContact.Presenter {
    /**
     * Shared by all instances and chosen once when the class loads. It supplies the credentials,
     * version and offline profile used by the review-account branch of signIn.
     */
    private static ReviewAccountManager mReviewAccountManager;

    static {
        // An ENVIRONMENT value of 1 selects the release set of review credentials; any other value
        // selects the test set.
        if (EnvironmentUtil.ENVIRONMENT == 1) {
            mReviewAccountManager = new ReleaseReviewAccountManager();
        } else {
            mReviewAccountManager = new TestReviewAccountManager();
        }
    }

    /**
     * Supplies the cached location sent with the phone-code and one-key logins; signIn and signUp
     * instead read the location stored in Hawk.
     */
    private final LocationService mLocationService = new LocationServiceCNImpl();
    /**
     * May stay null. Handlers check it and skip their notifications, but steps placed before the
     * check, such as saving login info, still run.
     */
    private UserContact.UserCallback callback;

    /**
     * Handlers read this field when the response arrives, not when the request starts, so the
     * callback seen is the one set at that later moment.
     */
    public void setCallback(UserContact.UserCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the LoginInfo written by saveLoginInfo or by the review branch of signIn. Returns
     * null when none is stored or clearLoginInfo has removed it.
     */
    @Override
    public LoginInfo getLocalLoginInfo() {
        return Hawk.get("O_LOGIN_INFO", null);
    }

    //    通过邮箱密码登录
    @Override
    public void signIn(SignReq req) {
        // The review branch applies only when the email and the app version both match the manager
        // and the current time from getCurrentTime is not later than the fixed millisecond cutoff.
        // Any other login goes to the server. email is dereferenced, so it must not be null.
        String email = req.getEmail();
        String password = req.getPassword();
        String versionName = AppUtils.getAppVersionName();
        ReviewAccountManager rm = mReviewAccountManager;
        // 审核账号: 在截止时间前走本地离线登录
        if (email.equals(rm.email()) && versionName.equals(rm.version()) && getCurrentTime() <= 1686931200000L) {
            // A matching review account with the wrong password fails locally, and no request is
            // sent.
            if (!password.equals(rm.pwd())) {
                getView().showMsg(App.getInstance().getString(R.string.account_or_pwd_error));
                getView().dismissLoadingDialog();
                return;
            }
            // The offline login completes on the UI thread 1500 ms later and writes the same Hawk
            // keys that a server login and a profile fetch would write.
            ThreadUtils.runOnUiThreadDelayed(() -> {
                // 获取用户信息
                Hawk.put("O_LOGIN_INFO", new LoginInfo(
                        rm.userId(),
                        rm.token(),
                        rm.hxToken(),
                        rm.hxUserId()));
                // FastUserUtil is refreshed once after the login info is stored and again after
                // the offline profile is stored.
                FastUserUtil.getInstance().refreshData();
                // 设置IM消息拉取开始时间
                Hawk.put("L_CMD_MSG_START_TIME", App.getInstance().getCurrentServerTime());


                //获取用户个人信息
                UserDetail userDetail = rm.buildOfflineUserDetail();
                Hawk.put("O_USER_DETAIL", userDetail);
                FastUserUtil.getInstance().refreshData();
                LongConnectUtil.getInstance().refreshUserId(userDetail.getId());
                // With no callback the lambda stops here, so this branch neither posts the update
                // event nor dismisses the loading dialog.
                if (callback == null) return;
                callback.onUserDetail(userDetail);
                EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));

                BaseView view = getView();
                if (view != null) {
                    view.dismissLoadingDialog();
                }
            }, 1500);
            return;
        }
        // A missing stored location falls back to an empty LocationInfo. lat and lng are turned
        // into strings by string concatenation.
        LocationInfo locationInfo = Hawk.get("O_LOCATION_INFO", new LocationInfo());
        req.setLat(locationInfo.getLat() + "");
        req.setLng(locationInfo.getLng() + "");
        req.setRegionCountry(locationInfo.getCountryId());
        req.setRegionState(locationInfo.getProvinceId());
        req.setRegionCity(locationInfo.getCityId());
        req.setRegionCountryName(locationInfo.getCountryName());
        req.setRegionStateName(locationInfo.getProvinceName());
        req.setRegionCityName(locationInfo.getCityName());
        // The location fields must be set before encrypt to be part of the string that Api.signIn
        // receives.
        String json = req.encrypt();
        Observable<BaseResp<LoginInfo>> observable = RetrofitFactory.getInstance().create(Api.class).signIn(json);
        Http.getInstance().request(observable, new CallBack<LoginInfo>(getView()) {
            @Override
            public void onNext(LoginInfo loginInfo) {
                // Login info is saved before the callback check, so it is kept even when no screen
                // listens.
                saveLoginInfo(loginInfo);
                if (callback == null) {
                    return;
                }
                //设置IM消息拉取开始时间
                Hawk.put("L_CMD_MSG_START_TIME", App.getInstance().getCurrentServerTime());
                callback.onSignInSuccess(loginInfo);
                // When the push registration ID is non-empty, message 121 carrying that ID is sent
                // through UiMessageUtils 2000 ms later. An empty ID ends the handler.
                String registrationID = JPushInterface.getRegistrationID(App.getInstance());
                if (TextUtils.isEmpty(registrationID)) return;
                ThreadUtils.runOnUiThreadDelayed(
                        () -> UiMessageUtils.getInstance().send(121, registrationID)
                        , 2000
                );
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * When App reports the server time as updated, returns the stored L_SERVER_TIME, or the device
     * clock if that key is absent. Otherwise returns the device clock. signIn compares the result
     * with a millisecond cutoff.
     */
    private long getCurrentTime() {
        long currentTimeMillis = System.currentTimeMillis();
        return App.getInstance().isUpdatedServerTime ?
                Hawk.get("L_SERVER_TIME", currentTimeMillis) : currentTimeMillis;
    }

    /**
     * Builds a complete UserDetail from constant values; only the last login time, package name
     * and version come from the clock and the running app. It sends no request and stores nothing.
     */
    public UserDetail buildGoogleUserDetail() {
        UserDetail data = new UserDetail();
        data.setAvatar("https://oss.example/dating/production/image/profile/avatar/20221013/91a45935-f0f9-4628-adcb-419ebc7a1427.jpg");
        data.setBirthday("2000-07-14");
        data.setBodyType(0);
        data.setChannel("googleplay");
        data.setCity(1275339L);
        data.setCountry(105L);
        data.setCreateTime(1639127554L);
        data.setDetailCreateTime(1639586999L);
        data.setDrinking(0);
        data.setEducation(0);
        data.setEmail("review.tester@mail.example");
        data.setEquipmentId("228ff6ea6c88839c1a6db3ba73ffb66f9");
        data.setEthnicity(0);
        data.setEyeColor(0);
        data.setGender(1);
        data.setHairColor(0);
        data.setHeight(0);
        data.setId(24);
        data.setInterest(2);
        data.setIsOnline(1);
        data.setIsVerifyEmail(1);
        data.setLast_login_ip("203.0.113.23");
        data.setLast_login_time(System.currentTimeMillis());
        data.setLat("29.56278");
        data.setLng("106.55278");
        data.setNickname("Googletest");
        data.setOccupation(0);
        data.setOrientation(1);
        data.setPackageName(AppUtils.getAppPackageName());
        data.setPersonalInfo("make friend");
        data.setPlatform("android");
        data.setPrivateMode(2);
        data.setPrivatePicUrl(new ArrayList<>());
        data.setPrivateSubUrl(new ArrayList<>());
        List<String> publicPicUrl = new ArrayList<>();
        publicPicUrl.add("https://oss.example/dating/production/image/profile/public_album/sh_user_24/97191f4e-43a6-4d88-9d0b-f87cb3dd0c36.jpg");
        data.setPublicPicUrl(publicPicUrl);
        List<String> publicSubUrl = new ArrayList<>();
        publicSubUrl.add("dating/production/image/profile/public_album/sh_user_24/97191f4e-43a6-4d88-9d0b-f87cb3dd0c36.jpg");
        data.setPublicSubUrl(publicSubUrl);
        data.setRelationship(1);
        data.setSmoking(0);
        data.setProvince(500000L);
        data.setSubHeadImage("dating/production/image/profile/avatar/20220710/61dafd31-bec5-4739-a694-92276e4e66de.jpg");
        data.setVerifyStatus(3);
        data.setVersion(AppUtils.getAppVersionName());
        data.setVipEndTime(1970323199L);
        return data;
    }

    @Override
    public void signUp(SignUpReq req) {
        // Unlike signIn, sign-up sends province, city and district IDs plus coordinates, taken
        // from the Hawk location or an empty LocationInfo.
        LocationInfo locationInfo = Hawk.get("O_LOCATION_INFO", new LocationInfo());
        req.setRegionProvince(locationInfo.getProvinceId());
        req.setRegionCity(locationInfo.getCityId());
        req.setRegionDistrict(locationInfo.getDistrictId());
        req.setLat(locationInfo.getLat() + "");
        req.setLng(locationInfo.getLng() + "");
        String json = req.encrypt();
        Observable<BaseResp<LoginInfo>> observable = RetrofitFactory.getInstance().create(Api.class).signUp(json);
        Http.getInstance().request(observable, new CallBack<LoginInfo>(getView()) {
            @Override
            public void onNext(LoginInfo loginInfo) {
                // Saves the login and forwards the push ID the same way signIn does, but does not
                // record the IM pull start time.
                saveLoginInfo(loginInfo);
                if (callback == null) {
                    return;
                }
                callback.onSignUpSuccess(loginInfo);
                String registrationID = JPushInterface.getRegistrationID(App.getInstance());
                if (TextUtils.isEmpty(registrationID)) return;
                ThreadUtils.runOnUiThreadDelayed(
                        () -> UiMessageUtils.getInstance().send(121, registrationID)
                        , 2000
                );
            }

            @Override
            public void onError(Throwable e) {
                // This override replaces the default error handling, so it dismisses the loading
                // dialog itself and shows every message.
                getView().dismissLoadingDialog();
                if (e instanceof ReqException) {
                    ReqException e1 = (ReqException) e;
                    switch (e1.getErrorCode()) {
                        // Codes -111 and -11 both report an avatar rejection and pass along the
                        // request's local avatar path.
                        case -111:
                        case -11:
                            if (callback != null) {
                                callback.onAvatarCheckFailed(e1.getErrorMsg(), req.getLocalAvatarPath());
                            }
                            break;
                        // Code -11111 shows the toast and also tells the callback that the
                        // nickname was rejected.
                        case -11111:
                            ErrorToast.show(Utils.getApp(), e1.getErrorMsg(), true);
                            if (callback != null) {
                                callback.onRegisterNickNameError();
                            }
                            break;
                        default:
                            ErrorToast.show(Utils.getApp(), e1.getErrorMsg(), true);
                            break;
                    }
                } else {
                    // Any throwable that is not a ReqException shows its own message.
                    ErrorToast.show(Utils.getApp(), e.getMessage());
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void getUserDetailByServer() {
        // Without stored login info no request is made. The request carries an ApiBaseParams with
        // no fields set here.
        LoginInfo loginInfo = getLocalLoginInfo();
        if (loginInfo == null) {
            return;
        }
        ApiBaseParams req = new ApiBaseParams();
        Observable<BaseResp<UserDetail>> observable = RetrofitFactory.getInstance().create(Api.class).getUserDetail(req.encrypt());
        Http.getInstance().request(observable, new CallBack<UserDetail>(getView()) {
            @Override
            public void onNext(UserDetail data) {
                // Storing the profile, refreshing FastUserUtil and rebinding the long connection
                // to the user ID all happen before the callback check, so they run even with no
                // callback.
                saveUserDetail(data);
                FastUserUtil.getInstance().refreshData();
                LongConnectUtil.getInstance().refreshUserId(data.getId());
                if (callback == null) {
                    return;
                }
                callback.onUserDetail(data);
                EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
            }

            @Override
            public void onError(Throwable e) {
                // The default handling runs first; a request error then also shows its server
                // message through the view.
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException e1 = (ReqException) e;
                    getView().showMsg(e1.getErrorMsg());
                }
            }
        }, getView().getLifecycleProvider());
    }

    public void signOut() {
        ApiBaseParams req = new ApiBaseParams();
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).signOut(req.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onError(Throwable e) {
                // Success arrives here as an EmptyDataException with error code 1, not through
                // onNext. Any other code or exception type gets the default handling.
                if (e instanceof EmptyDataException) {
                    int errorCode = ((EmptyDataException) e).getErrorCode();
                    if (errorCode == 1) {
                        // 退出登录成功, 重置IM搜索分页
                        Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 1);
                        Hawk.put("I_FIRST_LOAD_HOT_DATA", 1);

                        if (callback != null) {
                            callback.onSignOutSuccess();
                        }
                    } else {
                        super.onError(e);
                    }
                } else {
                    super.onError(e);
                }
            }

            // Left empty because a successful sign-out is delivered through onError.
            @Override
            public void onNext(String s) {

            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Keeps the non-empty photo paths from the beans. If any remain, it fetches OSS upload
     * credentials, uploads the files through OssUtil and deletes the account with the returned
     * paths. Otherwise it deletes at once with no paths. photos must not be null.
     */
    public void deleteAccount(int reason, String otherReason, List<DeleteAccountBean> photos) {
        List<String> ossUploadPath = new ArrayList<>();
        for (DeleteAccountBean bean : photos) {
            String filePath = bean.getPhotoPath();
            if (!TextUtils.isEmpty(filePath)) {
                ossUploadPath.add(filePath);
            }
        }

        if (!ossUploadPath.isEmpty()) {
            AliOssReq ossReq = new AliOssReq(7);
            String json = ossReq.encrypt();
            Observable<BaseResp<AliOssResp>> observable = RetrofitFactory.getInstance().create(Api.class).getAliOss(json);
            Http.getInstance().request(observable, new CallBack<AliOssResp>(getView()) {
                @Override
                public void onNext(AliOssResp aliOssResp) {
                    // The deletion request is sent only from this observer's onNext, once per
                    // emitted path list. An upload failure instead dismisses the dialog and asks
                    // the user to retry.
                    OssUtil.updateFile(ossUploadPath, aliOssResp, new Observer<List<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<String> ossPath) {
                            realDeleteAccount(reason, otherReason, ossPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            getView().dismissLoadingDialog();
                            getView().showMsg("File save failed, please try again");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    // The default handling runs first, then a request error also shows its server
                    // message as a toast.
                    super.onError(e);
                    if (e instanceof ReqException) {
                        ReqException e1 = (ReqException) e;
                        ErrorToast.show(Utils.getApp(), e1.getErrorMsg());
                    }
                }
            }, getView().getLifecycleProvider());
        } else {
            realDeleteAccount(reason, otherReason, null);
        }
    }

    /**
     * Same flow as the bean overload, but takes the upload paths directly and does not filter out
     * empty entries; a null list throws on isEmpty. The overload is chosen by static type, so an
     * ArrayList<String> argument selects this version.
     */
    public void deleteAccount(int reason, String otherReason, ArrayList<String> ossUploadPath) {
        if (!ossUploadPath.isEmpty()) {
            AliOssReq ossReq = new AliOssReq(7);
            String json = ossReq.encrypt();
            Observable<BaseResp<AliOssResp>> observable = RetrofitFactory.getInstance().create(Api.class).getAliOss(json);
            Http.getInstance().request(observable, new CallBack<AliOssResp>(getView()) {
                @Override
                public void onNext(AliOssResp aliOssResp) {
                    OssUtil.updateFile(ossUploadPath, aliOssResp, new Observer<List<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<String> ossPath) {
                            realDeleteAccount(reason, otherReason, ossPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            getView().dismissLoadingDialog();
                            getView().showMsg("File save failed, please try again");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (e instanceof ReqException) {
                        ReqException e1 = (ReqException) e;
                        ErrorToast.show(Utils.getApp(), e1.getErrorMsg());
                    }
                }
            }, getView().getLifecycleProvider());
        } else {
            realDeleteAccount(reason, otherReason, null);
        }
    }

    /**
     * Joins the uploaded paths with commas and drops the trailing comma, so [a, b] becomes "a,b,"
     * and then "a,b". A null or empty list sends an empty path string.
     */
    private void realDeleteAccount(int reason, String otherReason, List<String> ossPath) {
        String ossPathStr = "";
        if (ossPath != null && !ossPath.isEmpty()) {
            StringBuilder ossPathSt = new StringBuilder();
            for (String s : ossPath) {
                ossPathSt.append(s).append(",");
            }
            ossPathStr = ossPathSt.substring(0, ossPathSt.length() - 1);
        }
        DeleteAccountReq req = new DeleteAccountReq(ossPathStr, reason, otherReason);
        String json = req.encrypt();
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).deleteAccount(json);
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onError(Throwable e) {
                // Success is reported as EmptyDataException code 1 and shown as a toast before the
                // callback runs. An EmptyDataException with any other code ends here with no
                // message; other errors get the default handling.
                if (e instanceof EmptyDataException) {
                    EmptyDataException e1 = (EmptyDataException) e;
                    int errorCode = e1.getErrorCode();
                    if (errorCode == 1) {
                        // 注销账号成功
                        ErrorToast.show(App.getInstance(), e1.getErrorMsg(), true);
                        if (callback != null) {
                            callback.onDeleteAccountSuccess();
                        }
                    }
                } else {
                    super.onError(e);
                }
            }

            @Override
            public void onNext(String s) {

            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Sends the profile fields of data with the given type. The third and fourth request arguments
     * are always null, and the avatar is sent as its sub head image path. hasBeenUpLoadAvatar
     * decides whether an AvatarUpdateEvent follows a success.
     */
    public void updateUserDetail(UserDetail data, int type, boolean hasBeenUpLoadAvatar) {
        UpdateUserDetailReq req = new UpdateUserDetailReq(
                type,
                data.getSubHeadImage(),
                null,
                null,
                data.getPersonalInfo(),
                data.getNickname(),
                data.getBirthday(),
                data.getGender(),
                data.getRelationship(),
                data.getCountry(),
                data.getProvince(),
                data.getCity(),
                data.getDistrict(),
                data.getHeight(),
                data.getOccupation(),
                data.getBodyType(),
                data.getEducation(),
                data.getEyeColor(),
                data.getHairColor(),
                data.getDrinking(),
                data.getSmoking(),
                data.getEthnicity(),
                data.getInterest()

        );
        String json = req.encrypt();
        Observable<BaseResp<JsonElement>> observable = RetrofitFactory.getInstance().create(Api.class).updateUserDetail2(json);
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onNext(JsonElement s) {
                // Success is recognised only when the body is an empty JSON object; any other body
                // is ignored. With no callback the avatar event is skipped as well.
                if (s.toString().equals("{}")) {
                    if (callback == null) {
                        return;
                    }
                    callback.onUserDetailUpdateSuccess();

                    if (hasBeenUpLoadAvatar) {
                        EventBus.getDefault().post(new AvatarUpdateEvent());
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // Error handling is fully custom here: the dialog is dismissed and no default
                // handling runs.
                getView().dismissLoadingDialog();
                if (e instanceof ReqException) {
                    ReqException e1 = (ReqException) e;
                    switch (e1.getErrorCode()) {
                        // -111 always reports the avatar rejection, using the profile's avatar
                        // URL.
                        case -111:
                            if (callback != null) {
                                callback.onAvatarCheckFailed(e1.getErrorMsg(), data.getAvatar());
                            }
                            break;

                        // -11 reports an avatar rejection only when the raw response parses into a
                        // PhotoCheckFailed that has data and a callback is set. Otherwise it shows
                        // a plain toast.
                        case -11:
                            boolean haveData = false;
                            BaseResp<PhotoCheckFailed> baseResp = null;
                            try {
                                Gson gson = new Gson();
                                //后台返回数据解析 , -11 错误码拿不到对应的data
                                String originJsonStr = e1.getOriginJsonStr();
                                Type respType = new TypeToken<BaseResp<PhotoCheckFailed>>() {
                                }.getType();
                                // Parse errors are swallowed, so baseResp stays null and the toast
                                // branch is taken.
                                baseResp = gson.fromJson(originJsonStr, respType);
                            } catch (Exception ignore) {
                            }

                            PhotoCheckFailed photoCheckFailed = baseResp == null ? null : baseResp.getData();
                            if (photoCheckFailed != null && photoCheckFailed.haveData()) {
                                haveData = true;
                            }

                            if (haveData && callback != null) {
                                callback.onAvatarCheckFailed(e1.getErrorMsg(), data.getAvatar());
                            } else {
                                ErrorToast.show(Utils.getApp(), e1.getErrorMsg());
                            }

                            break;
                        default:
                            ErrorToast.show(Utils.getApp(), e1.getErrorMsg());
                            break;
                    }
                } else {
                    ErrorToast.show(Utils.getApp(), e.getMessage());
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * On success it dismisses the loading dialog itself and signals a profile update; errors get
     * only the default handling.
     */
    public void updateFirstProfile(FirstProfileReq req) {
        String json = req.encrypt();
        Observable<BaseResp<JsonElement>> observable = RetrofitFactory.getInstance().create(Api.class).updateFirstProfile(json);
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onNext(JsonElement s) {
                getView().dismissLoadingDialog();
                if (callback != null) {
                    callback.onUserDetailUpdateSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Follows the same pattern as updateFirstProfile, for the second-step profile request.
     */
    public void updateSecondProfile(SecondProfileReq req) {
        String json = req.encrypt();
        Observable<BaseResp<JsonElement>> observable = RetrofitFactory.getInstance().create(Api.class).updateSecondProfile(json);
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onNext(JsonElement s) {
                getView().dismissLoadingDialog();

                if (callback != null) {
                    callback.onUserDetailUpdateSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public UserDetail getUserDetailByLocal() {
        // Reads the profile written by saveUserDetail or by the offline review login. Returns null
        // when none is stored or after clearUserDetail.
        return Hawk.get("O_USER_DETAIL", null);
    }


    @Override
    public void saveUserDetail(UserDetail userDetail) {
        Hawk.put("O_USER_DETAIL", userDetail);
    }

    @Override
    public void clearUserDetail() {
        // Removes only the profile; the login info is removed separately by clearLoginInfo.
        Hawk.delete("O_USER_DETAIL");
    }

    @Override
    public void clearLoginInfo() {
        Hawk.delete("O_LOGIN_INFO");
    }

    @Override
    public void getCheckStatus() {
        // Uses the user cached in FastUserUtil rather than Hawk, and sends nothing when that user
        // is null. The callback hears only results where hasDeny is true; all other results are
        // dropped.
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail == null) return;
        CheckStatusReq req = new CheckStatusReq(userDetail.getId());
        String json = req.encrypt();
        Observable<BaseResp<CheckStatusResp>> observable = RetrofitFactory.getInstance().create(Api.class).getCheckStatus(json);
        Http.getInstance().request(observable, new CallBack<CheckStatusResp>(getView()) {
            @Override
            public void onNext(CheckStatusResp data) {
                if (callback != null && data.hasDeny()) {
                    callback.onGetDefaultStatusSuccess(data);
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void loginWithVerifyCode(String phone, String verifyCode) {
        // Location comes from the location service cache, not from Hawk as in signIn. lng comes
        // before lat in the request constructor.
        LocationInfo locationInfo = mLocationService.getCachedLocation();
        LoginWithVerifyCodeReq req = new LoginWithVerifyCodeReq(phone, verifyCode, locationInfo.getLng(), locationInfo.getLat(),
                locationInfo.getCountryId(), locationInfo.getProvinceId(), locationInfo.getCityId(), locationInfo.getDistrictId());

        String json = req.encrypt();
        // The code login is posted through the Api method named loginWithQrCode.
        Observable<BaseResp<LoginInfo>> observable = RetrofitFactory.getInstance().create(Api.class).loginWithQrCode(json);
        Http.getInstance().request(observable, new CallBack<LoginInfo>(getView()) {
            @Override
            public void onNext(LoginInfo loginInfo) {
                // Unlike signIn, success dismisses the dialog here first, then saves the login and
                // forwards the push ID in the same way.
                getView().dismissLoadingDialog();

                saveLoginInfo(loginInfo);
                if (callback == null) {
                    return;
                }
                //设置IM消息拉取开始时间
                Hawk.put("L_CMD_MSG_START_TIME", App.getInstance().getCurrentServerTime());
                callback.onSignInSuccess(loginInfo);
                String registrationID = JPushInterface.getRegistrationID(App.getInstance());
                if (TextUtils.isEmpty(registrationID)) return;
                ThreadUtils.runOnUiThreadDelayed(
                        () -> UiMessageUtils.getInstance().send(121, registrationID)
                        , 2000
                );
            }

            @Override
            public void onError(Throwable e) {
                // The default handling runs first. Code 300 then passes the entered phone number
                // to signUpAfterLogin; other request errors show the server message.
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException e1 = (ReqException) e;
                    int errorCode = e1.getErrorCode();
                    switch (errorCode) {
                        // 未注册, 转去注册
                        case 300:
                            if (callback != null) {
                                callback.signUpAfterLogin(phone);
                            }
                            break;
                        default:
                            getView().showMsg(e1.getErrorMsg());
                            break;
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Overwrites any stored login info. Each server login path in this class calls it before
     * checking the callback.
     */
    public void saveLoginInfo(LoginInfo loginInfo) {
        Hawk.put("O_LOGIN_INFO", loginInfo);
    }

    /**
     * Creates or refreshes per-user chat limits in a Hawk map keyed by user ID, using the stored
     * server config or a default one. A user with no entry gets one whose unit time and last
     * update time are scaled by 1000; for example, a refresh time of 60 gives a unit time of
     * 60000.
     */
    public void initChatLimitConfig(UserDetail userDetail) {
        ChatLimitServerConfig config = Hawk.get("CHAT_LIMIT_SERVER_CONFIG", null);
        if (config == null) {
            config = new ChatLimitServerConfig();
        }
        Map<Integer, ChatLimitParams> map = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
        if (map == null) {
            map = new HashMap<>();
        }

        ChatLimitParams params = map.get(userDetail.getId());
        if (params == null) {
            params = new ChatLimitParams();
            params.setUnitTime(config.getRefreshTime() * 1000L);
            params.setMaleAvailableChatCount(config.getMaleLimit());
            params.setFemaleAvailableChatCount(config.getFemaleLimit());
            params.setUserId(userDetail.getId());
            params.setLastUpdateTime(App.getInstance().getCurrentServerTime() * 1000L);

            map.put(userDetail.getId(), params);
        }
        // On every call, each stored entry, including other users' entries and the one just
        // created, has its unit time and its male and female counts reset from the config. userId
        // and lastUpdateTime keep their values.
        for (Map.Entry<Integer, ChatLimitParams> entry : map.entrySet()) {
            ChatLimitParams p = entry.getValue();
            p.setUnitTime(config.getRefreshTime() * 1000L);
            p.setMaleAvailableChatCount(config.getMaleLimit());
            p.setFemaleAvailableChatCount(config.getFemaleLimit());
        }
        // The whole map is written back, because the changes above were made only to the copy read
        // from Hawk.
        Hawk.put("MAP_CHAT_LIMIT_PARAMS", map);
    }

    public void sendVerifyCode(String phone) {
        SendCodeReq req = new SendCodeReq(phone);
        String json = req.encrypt();
        Observable<BaseResp<JsonElement>> observable = RetrofitFactory.getInstance().create(Api.class).sendCode(json);
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            // Left empty because a sent code is reported through onError as EmptyDataException
            // code 1.
            @Override
            public void onNext(JsonElement jsonElement) {

            }

            @Override
            public void onError(Throwable e) {
                // A request error shows its message as a long toast unless the message is empty.
                // An EmptyDataException with code 1 notifies the callback. Another code, or code 1
                // with no callback, shows the message as an error toast.
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException e1 = (ReqException) e;
                    String errorMsg = e1.getErrorMsg();
                    if (TextUtils.isEmpty(errorMsg)) return;
                    ToastUtils.showLong(errorMsg);
                }
                if (e instanceof EmptyDataException) {
                    EmptyDataException e1 = (EmptyDataException) e;
                    int errorCode = e1.getErrorCode();
                    if (errorCode == 1 && callback != null) {
                        callback.onCodeSendSuccess();
                    } else {
                        ErrorToast.show(App.getInstance(), e1.getErrorMsg());
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }

    public void loginWithOneKeyToken(String token) {
        // Uses the same location source and argument order as loginWithVerifyCode, with the token
        // in place of the phone and code.
        LocationInfo locationInfo = mLocationService.getCachedLocation();
        LoginWithOneKeyTokenReq req = new LoginWithOneKeyTokenReq(token, locationInfo.getLng(), locationInfo.getLat(),
                locationInfo.getCountryId(), locationInfo.getProvinceId(), locationInfo.getCityId(), locationInfo.getDistrictId());

        String json = req.encrypt();
        Observable<BaseResp<JsonElement>> observable = RetrofitFactory.getInstance().create(Api.class).loginWithOneKeyToken(json);
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onNext(JsonElement loginInfo) {
                getView().dismissLoadingDialog();
                //解析
                LoginInfo loginInfo1 = GsonUtils.fromJson(loginInfo.toString(), LoginInfo.class);
                saveLoginInfo(loginInfo1);
                if (callback == null) {
                    return;
                }
                //设置IM消息拉取开始时间
                Hawk.put("L_CMD_MSG_START_TIME", App.getInstance().getCurrentServerTime());
                callback.onSignInSuccess(loginInfo1);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException e1 = (ReqException) e;
                    int errorCode = e1.getErrorCode();
                    switch (errorCode) {
                        // 未注册, 转去注册
                        case 300:
                            // For code 300 the phone number comes from the data of the raw error
                            // JSON, parsed as BaseResp<OneKeyLoginResp>, and is passed to
                            // signUpAfterLogin.
                            if (callback != null) {
                                BaseResp<OneKeyLoginResp> baseResp = GsonUtils.fromJson(e1.getOriginJsonStr(), new TypeToken<BaseResp<OneKeyLoginResp>>() {
                                }.getType());
                                callback.signUpAfterLogin(baseResp.getData().getPhone());
                            }
                            break;
                        default:
                            getView().showMsg(e1.getErrorMsg());
                            break;
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }

}
