/*
 * Drives sign-up: an avatar at a local path is uploaded to OSS storage first, then the inherited
 * signUp runs, and its outcomes come back through the UserCallback set in the constructor, which
 * forwards them to the view. When user details arrive, chat limits are set up and the view is
 * told, and only then does openApp report device and user info, so that report can include the
 * user id. The avatar upload is two chained requests: get OSS credentials, then upload the file
 * with them. A failure in either step stops the chain before signUp.
 */
package cn.lannelia.incircle.zlj.presenter;

import android.os.Build;
import android.text.TextUtils;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.req.AliOssReq;
import cn.lannelia.incircle.zlj.bean.req.OpenAppReq;
import cn.lannelia.incircle.zlj.bean.req.SignUpReq;
import cn.lannelia.incircle.zlj.bean.resp.AliOssResp;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.presenter.contact.SignUpContact;
import cn.lannelia.incircle.zlj.presenter.contact.UserContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.OssUtil;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.util.L;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class SignUpPresenter extends UserPresenter<SignUpContact.View> implements SignUpContact.Presenter{

    /**
     * UserPresenter reports sign-up results, user details, avatar check failures and nickname
     * errors through this callback. Each case goes straight to getView(), so a view must be
     * attached when they fire.
     */
    public SignUpPresenter() {
        setCallback(new UserContact.UserCallback() {
            @Override
            public void onSignUpSuccess(LoginInfo loginInfo) {
                getView().onSignUpSuccess(loginInfo);
            }

            @Override
            public void onUserDetail(UserDetail userDetail) {
                // Runs on the fresh details before the view and openApp use them.
                initChatLimitConfig(userDetail);
                getView().onUserDetail(userDetail);
                openApp(); // 等待用户信息初始化完成以后，再初始化App
            }

            @Override
            public void onAvatarCheckFailed(String msg, String localPath) {
                getView().onAvatarCheckFailed(msg, localPath);
            }

            @Override
            public void onRegisterNickNameError() {
                getView().onRegisterNickNameError();
            }
        });
    }

    /**
     * When a local avatar exists, a signed AliOssReq asks the server for OSS upload credentials,
     * which are passed on to uploadHeadImage. signUp runs only after that upload succeeds, and the
     * same req object carries through both steps.
     */
    @Override
    public void uploadHeadAndSignUp(SignUpReq req) {
        if(TextUtils.isEmpty(req.getLocalAvatarPath())) { // 本地没有头像信息
            signUp(req);
            return;
        }
        AliOssReq ossReq = new AliOssReq(1);
        String sign = ossReq.encrypt();
        Observable observable = RetrofitFactory.getInstance().create(Api.class)
                .getAliOss(sign);
        // The request is bound to the view's lifecycle provider. On error the base CallBack
        // handles it first, and a ReqException also shows its message as a toast; sign-up is not
        // started.
        Http.getInstance().request(observable, new CallBack<AliOssResp>(getView()) {
            @Override
            public void onNext(AliOssResp resp) {
                uploadHeadImage(req, resp);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(e instanceof ReqException) {
                    ErrorToast.show(Utils.getApp(), ((ReqException) e).getErrorMsg());
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Uploads the file with the credentials in ossResp. On success the returned URL is set on req
     * before signUp, so the sign-up request carries the uploaded avatar. On failure the loading
     * dialog is dismissed, a retry message is shown, and signUp is not called.
     */
    private void uploadHeadImage(SignUpReq req, AliOssResp ossResp) {
        OssUtil.updateFile(req.getLocalAvatarPath(), ossResp, new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(String url) {
                L.d("头像上传完成");
                req.setAvatarUrl(url);
                signUp(req);
            }

            @Override
            public void onError(Throwable e) {
                getView().dismissLoadingDialog();
                getView().showMsg("File save failed, please try again");
            }
            @Override
            public void onComplete() { }
        });
    }

    /**
     * Gathers manufacturer, model, ROM, CPU, ABI, screen, SDK and app version data into JSON and
     * signs it through OpenAppReq. The signed report is posted to initApp. Any exception while
     * gathering or sending is caught and only logged, so it does not reach the caller.
     */
    @Override
    public void openApp() {
        try {
            String deviceBrand = DeviceUtils.getManufacturer();
            String model = DeviceUtils.getModel();
            RomUtils.RomInfo romInfo = RomUtils.getRomInfo();
            String cpuInfoModel = Build.HARDWARE;
            String[] abis = DeviceUtils.getABIs();
            StringBuilder abi = new StringBuilder();
            // Every ABI gets a comma after it, so arm64-v8a and armeabi-v7a become
            // "arm64-v8a,armeabi-v7a," with a trailing comma.
            for (String temp : abis) {
                abi.append(temp).append(",");
            }
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            float screenDensity = ScreenUtils.getScreenDensity();
            int screenDensityDpi = ScreenUtils.getScreenDensityDpi();
            String versionName = AppUtils.getAppVersionName();
            int versionCode = AppUtils.getAppVersionCode();
            int sdkVersionCode = DeviceUtils.getSDKVersionCode();
            String packageName = AppUtils.getAppPackageName();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("brand", deviceBrand);
            jsonObject.addProperty("model", model);
            jsonObject.addProperty("RomName", romInfo.getName());
            jsonObject.addProperty("RomVersion", romInfo.getVersion());
            jsonObject.addProperty("cpuInfoModel", cpuInfoModel);
            jsonObject.addProperty("abi", abi.toString());
            jsonObject.addProperty("screenSize", screenWidth + "x" + screenHeight);
            jsonObject.addProperty("screenDensity", screenDensity + "");
            jsonObject.addProperty("screenDensityDpi", screenDensityDpi);
            jsonObject.addProperty("sdkVersionCode", sdkVersionCode);
            jsonObject.addProperty("platform", "Android");
            jsonObject.addProperty("appVersionName", versionName);
            jsonObject.addProperty("appVersionCode", versionCode);
            jsonObject.addProperty("appPackageName", packageName);
            // With no locally stored user detail, the report carries only device and app fields.
            UserDetail detail = getUserDetailByLocal();
            if(detail != null) {
                jsonObject.addProperty("userId", detail.getId());
                jsonObject.addProperty("nickName", detail.getNickname());
                jsonObject.addProperty("email", detail.getEmail());
            }
            OpenAppReq openAppReq = new OpenAppReq();
            openAppReq.setDeviceInfo(jsonObject.toString());
            String sign = openAppReq.encrypt();
            Observable observable = RetrofitFactory.getInstance().create(Api.class)
                    .initApp(sign);
            Http.getInstance().request(observable, new CallBack<String>(getView()) {
                @Override
                public void onNext(String data) {
                    L.d("完成");
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
            L.d("设备信息搜集完成：" + jsonObject.toString());
        } catch (Exception e) {
            L.d("can not collection devices info");
        }
    }
}
