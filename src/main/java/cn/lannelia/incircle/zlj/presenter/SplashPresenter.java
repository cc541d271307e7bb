/*
 * Runs startup work for the splash screen. This resets per-launch cached flags, normalizes stored
 * chat limit entries and registers the notification channel. It also reports location and device
 * info, checks for app updates, and loads the common list and the match configuration. Results are
 * mostly stored in Hawk under string keys rather than returned. checkUpdate edits the
 * PreloadDataStatus object that initAppBaseConfig stores, so initAppBaseConfig must run first for
 * the soft-update flag to be kept. getCommonList and its caller share the move to the next page,
 * using commonListResult and a two-second threshold.
 */
package cn.lannelia.incircle.zlj.presenter;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.ChatLimitParams;
import cn.lannelia.incircle.zlj.bean.FakeMatchConfig;
import cn.lannelia.incircle.zlj.bean.MustApiCallStatus;
import cn.lannelia.incircle.zlj.bean.PreloadDataStatus;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.req.OpenAppReq;
import cn.lannelia.incircle.zlj.bean.resp.CommonListResp;
import cn.lannelia.incircle.zlj.bean.resp.FakeMatchConfigResp;
import cn.lannelia.incircle.zlj.bean.resp.UpdateInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.presenter.contact.SplashContact;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.LocationService;
import cn.lannelia.incircle.zlj.utils.LocationServiceCNImpl;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class SplashPresenter extends UserPresenter<SplashContact.View> implements SplashContact.Presenter{

    /**
     * Becomes true once the common list has been cached; getCommonListResult lets a caller check
     * it before moving on itself.
     */
    private boolean commonListResult = false;

    public boolean getCommonListResult() {
        return commonListResult;
    }

    /**
     * The request runs on an io thread and the response is handled on the main thread. The list is
     * cached under LIST_COMMON_LIST, and CommonInfo is reset only after that cache write.
     */
    public void getCommonList() {
        long beginTime = System.currentTimeMillis();
        ApiBaseParams baseParams = new ApiBaseParams();
        String sign = baseParams.encrypt();
        Observable<BaseResp<List<CommonListResp>>> observable = RetrofitFactory.getInstance()
                .create(Api.class).getCommonList(sign);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<BaseResp<List<CommonListResp>>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(BaseResp<List<CommonListResp>> value) {
                List<CommonListResp> list = value.getData();
                Hawk.put("LIST_COMMON_LIST", list);
                CommonInfo.getInstance().resetCommon();
                commonListResult = true;
                // Navigation happens here only if the response took more than 2000 ms from the
                // call. At 2500 ms goNextPage runs. At 1500 ms only the flag is set, and moving on
                // is left to whoever checks getCommonListResult. The view may already be detached,
                // hence the null check.
                if(System.currentTimeMillis() - beginTime > 2000) {
                    SplashContact.View staticView = getView();
                    if(staticView != null) {
                        staticView.goNextPage();
                    }
                }
            }
            @Override
            public void onError(Throwable e) { }
            @Override
            public void onComplete() { }
        });
    }

    /**
     * Overwrites per-launch cached values so that state from an earlier run is not reused. The
     * PreloadDataStatus stored with both flags false is the object checkUpdate later edits.
     */
    @Override
    public void initAppBaseConfig() {
        Hawk.put("L_CMD_MSG_START_TIME", -1L);
        Hawk.put("I_FIRST_LOAD_HOT_DATA", 1);
        Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 1);
        Hawk.put("O_CURRENT_LOCATION", null);
        Hawk.put("B_PRIVATE_MODE_HINT", false); // 隐私模式是否提示过
        Hawk.put("O_UPDATE_INFO", null);
        Hawk.put("O_USER_INFO_REVIEW_STATUS", MustApiCallStatus.def());
        Hawk.put("O_PRELOAD_DATA_STATUS", new PreloadDataStatus(false, false));
        DB.getInstance().getAppDB().userLockStatusDao().clear(); // 清空锁定用户的状态信息
        Hawk.put("B_IS_SYNC_LOCATION_INFO", false); // 是否同步了位置信息到服务器
        Hawk.put("B_IS_SYNC_HX_VIP_STATUS", false); // 是否同步了环信Vip状态到服务器
        initChatLimitConfig(); // 初始化未更新过的聊天限制
    }

    /**
     * App启动时检查本地保存的ChatLimitParams，对从未更新过（lastUpdateTime为0）的对象，
     * 以当前服务器时间作为更新时间，并重置其中的聊天计数。
     * */
    private void initChatLimitConfig() {
        // A null map means nothing was stored yet, and then nothing is written back.
        Map<String, ChatLimitParams> paramsMap = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
        if(paramsMap != null) {
            for(Map.Entry<String, ChatLimitParams> entry : paramsMap.entrySet()) {
                ChatLimitParams params = entry.getValue();
                if(params.getLastUpdateTime() == 0) {
                    // The server time is multiplied by 1000 as a long, so 1000 is stored as
                    // 1000000.
                    params.setLastUpdateTime(App.getInstance().getCurrentServerTime() * 1000L);
                    params.resetChatCount();
                }
            }
            // Entries were changed in place, so the whole map is stored again to keep those
            // changes; untouched entries are rewritten as they were.
            Hawk.put("MAP_CHAT_LIMIT_PARAMS", paramsMap);
        }
    }

    @Override
    public void createNotificationChannel() {
        // Notification channels exist only from API 26; on older versions nothing is registered.
        if(Build.VERSION.SDK_INT >= 26) {
            CharSequence name = Utils.getApp().getString(R.string.interactive_channel_name);
            String description = Utils.getApp().getString(R.string.interactive_channel_desc);
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Notifications are posted to a channel by its id, so this string must match the id
            // used when posting; importance is LOW.
            NotificationChannel channel = new NotificationChannel("INTERACTIVE_CHANNEL",
                    name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = Utils.getApp().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void updateLocation() { // 上报城市，国家等信息
        LocationService locationService = new LocationServiceCNImpl();
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // 未同时授权精准和近似位置，通过IP来获取用户的国家、城市信息
            locationService.startLocationByIPAddress(null);
        } else {
            locationService.locationAndSyncToServer();
        }
    }

    /**
     * Caches the update info under O_UPDATE_INFO whatever its status. Status 3 or 4 shows the
     * update dialog, with the boolean argument true only for 4; any other status shows nothing.
     */
    public void checkUpdate() {
        ApiBaseParams baseParams = new ApiBaseParams();
        Observable observable = RetrofitFactory.getInstance().create(Api.class)
                .getUpdateInfo(baseParams.encrypt());
        Http.getInstance().request(observable, new CallBack<UpdateInfo>(getView()){
            @Override
            public void onNext(UpdateInfo updateInfo) {
                Hawk.put("O_UPDATE_INFO", updateInfo);
                int status = updateInfo.getStatus();
                SplashContact.View staticView = getView();
                if((status == 3 || status == 4) && staticView != null) { // 需要更新
                    staticView.showUpdateDialog(updateInfo.getContent(), status == 4,
                            updateInfo.getDownloadUrl());
                }
                // If no preload status is stored, for example because initAppBaseConfig has not
                // run, the soft-update flag is not recorded. Otherwise it is set true and saved
                // back.
                PreloadDataStatus dataStatus = Hawk.get("O_PRELOAD_DATA_STATUS", null);
                if(dataStatus == null) return;
                dataStatus.setSoftUpdate(true);
                Hawk.put("O_PRELOAD_DATA_STATUS", dataStatus);
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Collects device, ROM, screen and app version data into JSON and adds user id, nickname and
     * email when a local user detail exists. It then posts the report to initApp, signed through
     * OpenAppReq. Any exception while gathering or sending is caught and logged.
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
            // Each ABI is followed by a comma, so two ABIs give "a,b," with a trailing comma.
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
            // Width and height are joined with x, e.g. 1080 and 2340 give "1080x2340"; density is
            // sent as a string such as "2.75".
            jsonObject.addProperty("screenSize", screenWidth + "x" + screenHeight);
            jsonObject.addProperty("screenDensity", screenDensity + "");
            jsonObject.addProperty("screenDensityDpi", screenDensityDpi);
            jsonObject.addProperty("sdkVersionCode", sdkVersionCode);
            jsonObject.addProperty("platform", "Android");
            jsonObject.addProperty("appVersionName", versionName);
            jsonObject.addProperty("appVersionCode", versionCode);
            jsonObject.addProperty("appPackageName", packageName);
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

    /**
     * buildDefaultConfig runs before the request, so whatever it sets up is in place even when the
     * request fails. A response missing meet or topPick is ignored. Otherwise, positions,
     * unlimited-match flags, cycles and counts for both meet and top picks form a FakeMatchConfig
     * that replaces O_FAKE_MATCH_CONFIG.
     */
    public void loadRandomMatchConfig() {
        FakeMatchConfigResp.buildDefaultConfig();
        ApiBaseParams baseParams = new ApiBaseParams();
        Observable observable = RetrofitFactory.getInstance().create(Api.class)
                .getRandomMatchConfig(baseParams.encrypt());
        Http.getInstance().request(observable, new CallBack<FakeMatchConfigResp>(getView()){
            @Override
            public void onNext(FakeMatchConfigResp resp) {
                if(resp.getMeet() == null || resp.getTopPick() == null) {
                    return;
                }
                List<Integer> meetFakeUserPositions = resp.buildMeetMatchPosition();
                List<Integer> topPicksFakeUserPositions = resp.buildTopPicksMatchPosition();
                boolean meetHasUnlimitedMatch = resp.meetHasUnlimitedMatch();
                boolean topPicksHasUnlimitedMatch = resp.topPicksHasUnlimitedMatch();

                FakeMatchConfig config = new FakeMatchConfig(
                        meetFakeUserPositions, topPicksFakeUserPositions,
                        meetHasUnlimitedMatch, topPicksHasUnlimitedMatch,
                        resp.meetUnlimitedMatchCycle(), resp.topPicksUnlimitedMatchCycle(),
                        resp.meetUnlimitedMatchedCount(), resp.topPicksUnlimitedMatchedCount()
                );
                Hawk.put("O_FAKE_MATCH_CONFIG", config);
            }
        }, getView().getLifecycleProvider());
    }
}
