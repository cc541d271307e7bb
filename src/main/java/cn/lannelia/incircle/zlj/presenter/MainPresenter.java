/*
 * Drives the main screen's start-up and background work. Most public methods start network
 * requests through Http.getInstance().request with a CallBack bound to the view and its lifecycle
 * provider; results are cached in Hawk keys or the CommonInfo singleton and then passed back to
 * the attached MainContact.View. These methods read getView().getLifecycleProvider() directly, so
 * they need an attached view when called. Other methods keep local Room records in step: swipe
 * limits and counters, failed read marks for system messages, and chat-limit state. attach and
 * detach also add and remove this presenter as a UiMessageUtils listener, so handleMessage only
 * receives messages between those two calls.
 */
package cn.lannelia.incircle.zlj.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.InteractiveLimit;
import cn.lannelia.incircle.zlj.bean.MustApiCallStatus;
import cn.lannelia.incircle.zlj.bean.PreloadDataStatus;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.req.ReadMsgReq;
import cn.lannelia.incircle.zlj.bean.req.RidReq;
import cn.lannelia.incircle.zlj.bean.resp.CheckStatusResp;
import cn.lannelia.incircle.zlj.bean.resp.ChinaMainIpResp;
import cn.lannelia.incircle.zlj.bean.resp.CommonListResp;
import cn.lannelia.incircle.zlj.bean.resp.DayRecommend;
import cn.lannelia.incircle.zlj.bean.resp.EmailConfigResp;
import cn.lannelia.incircle.zlj.bean.resp.HxTokenResp;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.NotificationCountResp;
import cn.lannelia.incircle.zlj.bean.resp.PrivateModeResp;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;
import cn.lannelia.incircle.zlj.bean.resp.UpdateInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.business.ChatLimitService;
import cn.lannelia.incircle.zlj.business.impl.ChatLimitServiceImpl;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.dao.MeetSwipeCountDao;
import cn.lannelia.incircle.zlj.db.dao.SysHxMsgReadStatusDao;
import cn.lannelia.incircle.zlj.db.dao.UserInteractiveRecordDao;
import cn.lannelia.incircle.zlj.db.entity.MeetSwipeCount;
import cn.lannelia.incircle.zlj.db.entity.SysHxMsgReadStatus;
import cn.lannelia.incircle.zlj.db.entity.UserInteractiveRecord;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;
import cn.lannelia.incircle.zlj.presenter.contact.MainContact;
import cn.lannelia.incircle.zlj.presenter.contact.UserContact;
import cn.lannelia.incircle.zlj.ui.activity.ChatActivity;
import cn.lannelia.incircle.zlj.utils.ChannelUtil;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.RecommendRecord;
import cn.lannelia.incircle.zlj.utils.RetryWithDelay;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.blankj.utilcode.util.Utils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends EasePresenter<MainContact.View> implements MainContact.Presenter, UiMessageUtils.UiMessageCallback {
    /**
     * Counts token retries scheduled by getLatestHxToken's error path. The same counter serves
     * every call on this presenter instance, so it allows at most two delayed retries before the
     * fallback branch runs.
     */
    private int hxResetCount = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter. That
     * thread must have a Looper, and resetRunnable runs on it.
     */
    private final Handler resetHandler = new Handler();
    /**
     * Starts false and stays false until the first messageNum response arrives. An error sets it
     * back to false; isLoadSysNotificationSuccess exposes it.
     */
    private boolean loadSysNotificationSuccess = false;//用于检测是否加载了系统消息
    /**
     * Built over the chatLimit DAO in the constructor and used only by updateChatLimit.
     */
    private ChatLimitService mChatLimitService;

    public MainPresenter() {
        mChatLimitService = new ChatLimitServiceImpl(DB.getInstance().getAppDB().chatLimitDao());
        // Installs the callback that the inherited user-presenter logic invokes with user detail
        // and review-status results.
        setCallback(new UserContact.UserCallback() {
            @Override
            public void onUserDetail(UserDetail userDetail) {
                int privateMode = userDetail.getPrivateMode();
                // The Hawk flag makes the private-mode hint a one-time dialog. After it is shown,
                // true is stored and later detail loads fail this condition.
                boolean hasShowPrivateModeHintDialog = Hawk.get("B_PRIVATE_MODE_HINT", false);
                // All three must hold: the detail reports private mode 2, CommonInfo's
                // private-mode check is on, and the hint has not been shown before.
                if (privateMode == 2 && CommonInfo.getInstance().isCheckPrivateMode() && !hasShowPrivateModeHintDialog) {
                    getView().showPrivateModeHintDialog();
                    Hawk.put("B_PRIVATE_MODE_HINT", true);
                }
            }

            @Override
            public void onGetDefaultStatusSuccess(CheckStatusResp data) {
                MainContact.View view = getView();
                // The response can arrive after the view is gone, so nothing runs without one.
                if (view == null) return;
                // Read-modify-write of the stored MustApiCallStatus. MustApiCallStatus.def() is
                // used when the key is absent, and the review status is set to 1 before any dialog
                // is requested.
                MustApiCallStatus mustApiCallStatus = Hawk.get("O_USER_INFO_REVIEW_STATUS", MustApiCallStatus.def());
                mustApiCallStatus.setUserReviewStatus(1);
                Hawk.put("O_USER_INFO_REVIEW_STATUS", mustApiCallStatus);
                // Each of the three statuses is compared with 3 on its own, so one response can
                // request up to three dialogs. The last argument (1, 2 or 3) tells the view which
                // one it is. The avatar dialog's flag is true only when getHasPassedAvatar()
                // returns 2; the photo dialogs always pass true.
                if (data.getHeadCheckStatus() == 3) {
                    view.showCheckStatusDialog(R.drawable.icon_avatar_deny, Utils.getApp().getString(R.string.head_deny), data.getHasPassedAvatar() == 2, 1);
                }
                if (data.getPublicPhotoCheckStatus() == 3) {
                    // The public-photo dialog appears only if the locally cached user detail has
                    // no public pictures (null or empty list). This relies on FastUserUtil already
                    // holding a user detail.
                    List<String> publicPicUrl = FastUserUtil.getInstance().getUserDetail().getPublicPicUrl();
                    if (publicPicUrl == null || publicPicUrl.isEmpty()) {
                        view.showCheckStatusDialog(R.drawable.icon_photo_deny, Utils.getApp().getString(R.string.public_photo_deny), true, 2);
                    }
                }

                if (data.getPrivatePhotoCheckStatus() == 3) {
                    // Same rule as the public photos, applied to the private picture list.
                    List<String> privatePicUrl = FastUserUtil.getInstance().getUserDetail().getPrivatePicUrl();
                    if (privatePicUrl == null || privatePicUrl.isEmpty()) {
                        view.showCheckStatusDialog(R.drawable.icon_about_me_deny, Utils.getApp().getString(R.string.private_photo_deny), true, 3);
                    }
                }
            }
        });
    }

    @Override
    public void initBaseData() {
        // Each call below either starts its own asynchronous request or does local work, so
        // responses can arrive in any order. None of these calls waits on another.
        getCommonList();
        getEmailConfig();
        getLatestHxToken();
        loadSystemNotification();
        initCrashHelper();
        checkIPAddress();
        loadRecommendChat();
        getCheckStatus();
        // Clears all notifications posted by the app at start-up.
        NotificationUtils.cancelAll();//启动的时候取消推送消息
        changeDeviceCheck();
    }

    /**
     * 校验并且拉取漫游消息
     */
    private void changeDeviceCheck() {
        // Without locally stored login info there is no account to sync, so the method returns.
        LoginInfo userInfo = getLocalLoginInfo();
        if (userInfo == null) return;
        // Only the value 1 triggers the inherited roaming-message sync; any other value skips it.
        boolean isChangedDevice = userInfo.getIsChangedDevice() == 1;
        if (isChangedDevice) {
            //检测到更换设备登录，拉取漫游消息
            syncHxMsgByDeviceChanged();
        }
    }

    /**
     * 拉取邮件配置
     */
    private void getEmailConfig() {
        ApiBaseParams baseParams = new ApiBaseParams();
        // ApiBaseParams.encrypt() builds the request body. The same pattern is used for every
        // parameterless request in this class.
        Observable<BaseResp<EmailConfigResp>> observable = RetrofitFactory.getInstance().create(Api.class).getEmailConfig(baseParams.encrypt());
        Http.getInstance().request(observable, new CallBack<EmailConfigResp>(getView()) {
            @Override
            public void onNext(EmailConfigResp o) {
                // The values are copied field by field from two nested configs in the response, so
                // the response must carry both the free-VIP and the feedback email config.
                CommonInfo.getInstance().setEmail(o.getFreeVipEmailConfig().getEmail());
                CommonInfo.getInstance().setEmailBaseContent(o.getFreeVipEmailConfig().getContent());
                CommonInfo.getInstance().setIsPraise(o.getIsPraise());
                CommonInfo.getInstance().setEmailUITitle(o.getFreeVipEmailConfig().getEmailUsTitle());
                CommonInfo.getInstance().setEmailUISubTitle(o.getFreeVipEmailConfig().getEmailUsSubTitle());
                CommonInfo.getInstance().setEmailSubject(o.getFreeVipEmailConfig().getSubject());
                CommonInfo.getInstance().setMailUs(o.getFeedbackEmailConfig().getMailUs());
                CommonInfo.getInstance().setMailUsContent(o.getFeedbackEmailConfig().getMailUsAdditionalContent());
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void checkIPAddress() {
        // Once the stored preload status marks the IP location as checked, no check or request is
        // made.
        PreloadDataStatus preloadDataStatus = Hawk.get("O_PRELOAD_DATA_STATUS", null);
        if (preloadDataStatus != null && preloadDataStatus.isCheckIpLocation()) {
            return;
        }
        // Holds the whitelist result saved by an earlier response. When it is true, the request
        // and the dialogs are skipped.
        boolean showCheckStatusDialog = Hawk.get("B_SKIP_CHECK", false);
        if (showCheckStatusDialog) return;
        boolean isVPN = false;
        try {
            // VPN detection is only a name match on tun0 or tun1 among the device's network
            // interfaces. Any exception while listing them leaves isVPN false.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.getName().equals("tun0") || networkInterface.getName().equals("tun1")) {
                    isVPN = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiBaseParams baseParams = new ApiBaseParams();
        Observable<BaseResp<ChinaMainIpResp>> observable = RetrofitFactory.getInstance().create(Api.class).checkIp(baseParams.encrypt());
        // Effectively final copy so the anonymous CallBack can read the value computed before the
        // request.
        boolean finalIsVPN = isVPN;
        Http.getInstance().request(observable, new CallBack<ChinaMainIpResp>(getView()) {
            @Override
            public void onNext(ChinaMainIpResp resp) {
                // Decision order is whitelist, then VPN, then China IP. For example, a
                // non-whitelisted response on a device with tun0 shows the VPN dialog even when
                // isChinaIP() is true. A non-whitelisted, non-VPN, non-China response does
                // nothing.
                boolean isWhiteList = resp.isWhiteList();
                // Both true and false are stored, so a later false response also replaces an
                // earlier true and the check runs again next time.
                Hawk.put("B_SKIP_CHECK", isWhiteList);
                if (isWhiteList) {
                }
                // 如果是白名单用户，就不弹出弹窗
                else {
                    // 如果是VPN，就弹出弹窗
                    if (finalIsVPN) {
                        getView().showVPNLimitDialog();
                    }
                    // 如果是中国IP，就跳转到暂停服务页面
                    else {
                        if (resp.isChinaIP()) {
                            getView().goSuspendedPage();
                        }
                    }
                }

            }
        }, getView().getLifecycleProvider());

    }

    /**
     * 主动更新环信消息的未读总数
     */
    @Override
    public void addNewMsgUnreadCount() {
        // The total is recomputed and replaces the value in RedDotNotification; nothing is added
        // to the previous count.
        int unReadHxMsgCount = getRealUnReadHxMsgCount();
        RedDotNotification.getInstance().setUnreadHxMsgTotal(unReadHxMsgCount);//更新环信的总未读数
    }

    @Override
    public void checkUpdate() {
        PreloadDataStatus preloadDataStatus = Hawk.get("O_PRELOAD_DATA_STATUS", null);
        // Same preload gate as the IP check, here keyed on the soft-update flag.
        if (preloadDataStatus != null && preloadDataStatus.isSoftUpdate()) {
            return;
        }
        ApiBaseParams baseParams = new ApiBaseParams();
        // Errors go through RetryWithDelay(5, 10000L) via retryWhen before the CallBack sees them.
        // subscribeOn puts the request on the io scheduler, and observeOn delivers results on the
        // main thread.
        Observable<BaseResp<UpdateInfo>> observable = RetrofitFactory.getInstance().create(Api.class).getUpdateInfo(baseParams.encrypt())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(5, 10000L));
        Http.getInstance().request(observable, new CallBack<UpdateInfo>(getView()) {

            @Override
            public void onNext(UpdateInfo resp) {
                // Checked again because the flag may have been set while the request and its
                // retries were still running.
                PreloadDataStatus preloadDataStatus = Hawk.get("O_PRELOAD_DATA_STATUS", null);
                if (preloadDataStatus != null && preloadDataStatus.isSoftUpdate()) {
                    return;
                }
                // The response is cached whatever its status, so later readers of O_UPDATE_INFO
                // see the latest server answer.
                Hawk.put("O_UPDATE_INFO", resp);
                //状态为3或4时弹出更新弹窗，4为强制更新
                int status = resp.getStatus();
                // Any status other than 3 or 4 only caches the response and shows nothing.
                if (status == 3 || status == 4) {
                    getView().showUpdateDialog(resp.getContent(), status == 4, resp.getDownloadUrl());
                }
                // The soft-update mark is saved only when a preload status object already exists.
                // Without one, nothing is marked and the next call requests again.
                if (preloadDataStatus == null) return;
                preloadDataStatus.setSoftUpdate(true);
                Hawk.put("O_PRELOAD_DATA_STATUS", preloadDataStatus);
            }
        }, getView().getLifecycleProvider());
    }

    private void initCrashHelper() {
        // Crash logs go to a CrashLog folder and runtime logs to a RuntimeLog folder, both under
        // the app's external files directory.
        File file = Utils.getApp().getExternalFilesDir(null);
        String savePath = file + "/CrashLog";
        CrashUtils.init(savePath);
        LogUtils.getConfig().setDir(new File(Utils.getApp().getExternalFilesDir(null), "RuntimeLog"));
    }

    /**
     * 获取最新的环信token
     */
    private void getLatestHxToken() {
        // Without login info, or without a view, no token request starts and no retry is
        // scheduled.
        LoginInfo info = getLocalLoginInfo();
        if (info == null) return;
        MainContact.View view = getView();
        if (view == null) return;
        ApiBaseParams baseParams = new ApiBaseParams();
        Observable<BaseResp<HxTokenResp>> observable = RetrofitFactory.getInstance().create(Api.class).getHxToken(baseParams.encrypt());
        Http.getInstance().request(observable, new CallBack<HxTokenResp>(getView()) {

            @Override
            public void onNext(HxTokenResp hxTokenResp) {
                // The new token and user name are written into a freshly read LoginInfo and saved
                // before the view is told. The view may rely on the saved values when it receives
                // onHxTokenLoadSuccess.
                String token = hxTokenResp.getToken();
                String hxUsername = hxTokenResp.getUserName();
                LoginInfo userInfo = getLocalLoginInfo();
                //拿的过程中用户退出了
                if (userInfo == null) return;
                userInfo.setHxLoginToken(token);
                userInfo.setHxUserName(hxUsername);
                saveLoginInfo(userInfo);
                getView().onHxTokenLoadSuccess();
            }

            @Override
            public void onError(Throwable e) {
                // The base error handling runs for every failure, including those that are then
                // retried.
                super.onError(e);
                // Trace: first failure, count 0 becomes 1 and a retry runs in 2 s; second failure,
                // 1 becomes 2 and another retry runs; third failure, count is 2 and this branch
                // runs. That makes three attempts in all.
                if (hxResetCount >= 2) {
                    LoginInfo userInfo = getLocalLoginInfo();
                    if (userInfo == null) {
                        // With no login info, or with an empty cached token or user name, a
                        // ReqException with code -10021 and an empty message is sent to the base
                        // handler as a second error.
                        super.onError(new ReqException(-10021, "", null));
                    } else if (TextUtils.isEmpty(userInfo.getHxLoginToken()) || TextUtils.isEmpty(userInfo.getHxUserName())) {
                        super.onError(new ReqException(-10021, "", null));
                    } else {
                        //如果获取失败了，用本地缓存的token去初始化环信
                        getView().initHx();
                    }
                } else {
                    hxResetCount = hxResetCount + 1;
                    // Schedules resetRunnable on resetHandler, which calls this method again after
                    // 2000 ms.
                    resetHandler.postDelayed(resetRunnable, 2000);
                }
            }
        }, getView().getLifecycleProvider());
    }

    private void getCommonList() {
        ApiBaseParams baseParams = new ApiBaseParams();
        Observable<BaseResp<List<CommonListResp>>> observable = RetrofitFactory.getInstance().create(Api.class).getCommonList(baseParams.encrypt());
        Http.getInstance().request(observable, new CallBack<List<CommonListResp>>(getView()) {
            @Override
            public void onNext(List<CommonListResp> resp) {
                // The cached list is replaced with the server's list, then CommonInfo.resetCommon
                // runs before the view is notified. The view therefore sees CommonInfo after its
                // reset.
                Hawk.put("LIST_COMMON_LIST", resp);
                CommonInfo.getInstance().resetCommon();
                getView().onCommonInfoLoadSuccess();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, getView().getLifecycleProvider());
    }

    public boolean isLoadSysNotificationSuccess() {
        return loadSysNotificationSuccess;
    }

    /**
     * One Runnable instance is reused for all retries. removeCallbacks(this) after the call drops
     * any other pending posts of it, so at most one scheduled retry is pending after it runs.
     */
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            getLatestHxToken();
            resetHandler.removeCallbacks(this);
        }
    };

    @Override
    public void loadSystemNotification() {
        // 加载系统消息数量
        ApiBaseParams baseParams = new ApiBaseParams();
        Observable<BaseResp<NotificationCountResp>> observable = RetrofitFactory.getInstance().create(Api.class).messageNum(baseParams.encrypt());
        Http.getInstance().request(observable, new CallBack<NotificationCountResp>(getView()) {
            @Override
            public void onNext(NotificationCountResp resp) {
                // Set before the counts are processed, so the flag turns true as soon as a
                // response arrives.
                loadSysNotificationSuccess = true;
                int userId = FastUserUtil.getInstance().getUserDetail().getId();
                // Team count rule: with no stored map it is 2; if the map holds true for this user
                // id it is 0; otherwise it is 2. Example: with map {42: true}, user 42 gets 0 and
                // user 7 gets 2.
                Map<Integer, Boolean> isShowMap = Hawk.get("MAP_IS_SHOW_TEAM_NOTIFICATION", null);
                if (isShowMap == null) {
                    resp.setTeamNum(2);
                } else {
                    Boolean isShow = isShowMap.get(userId);
                    if (isShow != null && isShow == true) {
                        resp.setTeamNum(0);
                    } else {
                        resp.setTeamNum(2);
                    }
                }
                // The locally computed Hyphenate unread count is merged into the same response
                // object before it publishes the red-dot update.
                int unReadHxMsgCount = getRealUnReadHxMsgCount();
                resp.setUnReadHxMsg(unReadHxMsgCount);
                resp.resetRedDotNotificationLiveData();//系统消息变化，通知去更新小红点
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadSysNotificationSuccess = false;
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void loadDayRecommend() {

        //判断是否可以获取推荐内容
        boolean isGuide = Hawk.get("B_IS_GUIDE", false);
        //如果没有引导，则不显示推荐
        if (!isGuide) {
            return;
        }

        // These are the number of shows allowed per window, the window length in seconds (it is
        // compared with elapsed milliseconds divided by 1000), and the display delay in seconds
        // (it is multiplied by 1000 for postDelayed).
        int soloRecommend = CommonInfo.getInstance().getRecommendCount();
        int soloRecommendInterval = CommonInfo.getInstance().getRecommendInterval();
        int soloRecommendDelay = CommonInfo.getInstance().getRecommendDelay();


        RecommendRecord recommendRecord = Hawk.get("O_RECOMMEND_RECORD", RecommendRecord.defaultValue());
        boolean isCanShowRecommend = false;
        //单位周期为0的时候，直接展示推荐，不再进行逻辑判断
        if (soloRecommendInterval == 0) {
            L.d("推荐：单位周期为0，直接展示");
            isCanShowRecommend = true;
        } else {
            // With a non-zero interval and a count of 0, isCanShowRecommend stays false and
            // nothing is requested.
            if (soloRecommend != 0) {
                // Example: interval 3600 and count 2. If the window started 1000 s ago and 1 show
                // was counted, 1 remains, so the request runs. With 2 shows counted it is skipped.
                // If the window started 4000 s ago, the window and counter restart and the request
                // runs.
                long sub = (System.currentTimeMillis() - recommendRecord.getFirstShowTime()) / 1000;
                //没有超过周期
                if (sub < soloRecommendInterval) {
                    int surplusNumber = soloRecommend - recommendRecord.getCurrentShowCount();
                    isCanShowRecommend = surplusNumber > 0;
                    L.d("推荐：单位周期内；是否展示=" + isCanShowRecommend);
                }
                //已经超过，重新开始计次
                else {
                    L.d("推荐：超过单位周期，重新计次");
                    // The new window starts at this check, not at display time. The counter is
                    // raised only inside the delayed display below.
                    recommendRecord.setFirstShowTime(System.currentTimeMillis());
                    recommendRecord.setCurrentShowCount(0);
                    Hawk.put("O_RECOMMEND_RECORD", recommendRecord);
                    isCanShowRecommend = true;
                }
            }
        }
        if (!isCanShowRecommend) {
            return;
        }
        // 加载每日推荐
        ApiBaseParams baseParams = new ApiBaseParams();
        Observable<BaseResp<List<DayRecommend>>> observable = RetrofitFactory.getInstance().create(Api.class).dayRecommend(baseParams.encrypt());
        Http.getInstance().request(observable, new CallBack<List<DayRecommend>>(getView()) {
            @Override
            public void onNext(List<DayRecommend> resp) {
                // An empty response returns before the delay is scheduled, so no show is counted.
                ArrayList<DayRecommend> dayRecommends = new ArrayList<>(resp);
                if (dayRecommends.isEmpty()) {
                    return;
                }


                for (DayRecommend dayRecommend : dayRecommends) {
                    dayRecommend.setHead(dayRecommend.getHead());
                    String chatContent = dayRecommend.getChatContent();
                    // The placeholder becomes a space followed by the nickname. A literal
                    // backslash-n pair in the text becomes <br>. Both checks run on the
                    // already-updated string, so one message can receive both changes.
                    if (chatContent.contains("{{$other_nickname}}")) {
                        chatContent = chatContent.replace("{{$other_nickname}}", " " + dayRecommend.getNickName());
                        dayRecommend.setChatContent(chatContent);
                    }
                    if (chatContent.contains("\\n")) {
                        chatContent = chatContent.replace("\\n", "<br>");
                        dayRecommend.setChatContent(chatContent);
                    }
                }
                //推荐弹窗在N秒后才进行显示
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    MainContact.View view = getView();
                    if (view == null) {
                        return;
                    }
                    // The record is read again from Hawk rather than using the earlier copy, so a
                    // window reset saved during the delay is kept when the count is raised.
                    RecommendRecord recommendRecord = Hawk.get("O_RECOMMEND_RECORD", RecommendRecord.defaultValue());
                    recommendRecord.setCurrentShowCount(recommendRecord.getCurrentShowCount() + 1);
                    Hawk.put("O_RECOMMEND_RECORD", recommendRecord);
                    getView().onRecommendUserLoadSuccess(dayRecommends);
                }, soloRecommendDelay * 1000L);
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void loadRecommendChat() {
        ApiBaseParams baseParams = new ApiBaseParams();
        Observable<BaseResp<List<RecommendChatResp>>> observable = RetrofitFactory.getInstance().create(Api.class).getRecommendChat(baseParams.encrypt());
        Http.getInstance().request(observable, new CallBack<List<RecommendChatResp>>(getView()) {
            @Override
            public void onNext(List<RecommendChatResp> resp) {
                // Each entry's content is pre-formatted before the whole list, empty or not,
                // replaces the cached LIST_RECOMMEND_CHAT.
                for (RecommendChatResp recommendChatResp : resp) {
                    recommendChatResp.formatContent();//预先处理{{}}的数据
                }
                Hawk.put("LIST_RECOMMEND_CHAT", resp);
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Sends one text message per recommendation to its Hyphenate user id, tagged with the sender's
     * profile and app attributes. Without a cached user detail, the fallbacks are userId -1, an
     * empty nickname and audit status 1.
     */
    public void sayHiToFriends(ArrayList<DayRecommend> result) {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        List<String> hxUserIds = new ArrayList<>();
        for (DayRecommend d : result) {
            String chatContent = d.buildChatContent();
            // Html.fromHtml turns the <br> markup produced in loadDayRecommend into plain line
            // breaks for the text message.
            String s = Html.fromHtml(chatContent).toString();
            EMMessage message = EMMessage.createTxtSendMessage(s, d.getHxUserId());
            message.setAttribute("isVip", FastUserUtil.getInstance().isVip());
            message.setAttribute("userId", userDetail == null ? -1 : userDetail.getId());
            message.setAttribute("serverTime", App.getInstance().getCurrentServerTime());
            message.setAttribute("nickname", userDetail == null ? "" : userDetail.getNickname());
            message.setAttribute("identity_audit_status", userDetail == null ? 1 : userDetail.getVerifyStatus());
            message.setAttribute("platform", "android");
            message.setAttribute("channel", ChannelUtil.getInstance().getChannel());
            message.setAttribute("version", AppUtils.getAppVersionName());
            message.setAttribute("package_name", AppUtils.getAppPackageName());
            // The inherited helper runs for this peer before the message is sent to it.
            deleteNoShowHxConversation(d.getHxUserId());
            EMClient.getInstance().chatManager().sendMessage(message);
            hxUserIds.add(d.getHxUserId());
        }
        if (!hxUserIds.isEmpty()) {
            //打招呼后预缓存聊天对象的资料
            preCacheHxUserInfo(hxUserIds);
        }
        // The refresh event is posted once after the loop, even when the input list is empty.
        EventBus.getDefault().post(new RefreshConversationListEvent());
    }

    /**
     * Retries read reports that failed earlier, sending at most one entry for each pair of own and
     * friend ids.
     */
    public void checkSysMsgReadStatus() {
        LoginInfo loginInfo = FastUserUtil.getInstance().getLoginInfo();
        if (loginInfo == null) return;
        SysHxMsgReadStatusDao sysHxMsgReadStatusDao = DB.getInstance().getAppDB().sysHxMsgReadStatusDao();
        // Only failed records belonging to the current Hyphenate user name are loaded; with none,
        // the method ends.
        List<SysHxMsgReadStatus> failStatus = sysHxMsgReadStatusDao.getAllFailedStatus(loginInfo.getHxUserName());
        if (failStatus.isEmpty()) return;
        List<SysHxMsgReadStatus> uniqueData = new ArrayList<>();
        for (SysHxMsgReadStatus all : failStatus) {
            //如果该好友有一条已读成功的，则默认其它的也是成功的
            List<SysHxMsgReadStatus> allSuccessStatus = sysHxMsgReadStatusDao.getAllSuccessStatus(all.myHxUserId, all.friendHxUserId);
            if (!allSuccessStatus.isEmpty()) {
                sysHxMsgReadStatusDao.delete(all);
            } else {
                boolean contains = false;
                // Linear scan for an earlier record with the same own and friend ids. Example:
                // failed A-B, A-B and A-C with no successes give uniqueData [A-B, A-C] and the
                // request "B,C". Only the kept A-B record is passed on for the status update.
                for (SysHxMsgReadStatus d : uniqueData) {
                    //我的Id一致才有可能相同
                    if (d.myHxUserId.equals(all.myHxUserId)) {
                        //判断好友Id
                        if (d.friendHxUserId.equals(all.friendHxUserId)) {
                            contains = true;
                            break;
                        }
                    }
                }
                if (contains) continue;
                uniqueData.add(all);
            }
        }
        if (uniqueData.isEmpty()) return;

        StringBuilder leaveFriendId = new StringBuilder();

        for (SysHxMsgReadStatus s : uniqueData) {
            String friendId = s.friendHxUserId;
            leaveFriendId.append(friendId).append(",");
        }

        // uniqueData is non-empty here, so the builder ends with at least one comma, and only that
        // trailing comma is removed.
        String markSuccess = leaveFriendId.substring(0, leaveFriendId.length() - 1);
        retryReadToServer(markSuccess, uniqueData);
    }

    private void retryReadToServer(String allFriendId, List<SysHxMsgReadStatus> readStatus) {
        ReadMsgReq req = new ReadMsgReq(allFriendId);
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).read(req.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
            }

            // onError does not call the base handler. Only an EmptyDataException with error code 1
            // changes anything: the passed records are marked with callApiStatus 1 and saved in
            // one batch update.
            @Override
            public void onError(Throwable e) {
                //错误码为1时，把这些记录标记为已调用
                if (e instanceof EmptyDataException) {
                    EmptyDataException exception = (EmptyDataException) e;
                    int errorCode = exception.getErrorCode();
                    if (errorCode == 1) {
                        SysHxMsgReadStatusDao statusDao = DB.getInstance().getAppDB().sysHxMsgReadStatusDao();
                        for (SysHxMsgReadStatus readStatu : readStatus) {
                            readStatu.callApiStatus = 1;
                        }
                        statusDao.update(readStatus);
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void turnOffPrivateMode() {
        ApiBaseParams baseParams = new ApiBaseParams();
        // The server returns the resulting private-mode value, and the local state is updated from
        // it rather than assumed.
        Observable<BaseResp<PrivateModeResp>> observable = RetrofitFactory.getInstance().create(Api.class).setPrivateMode(baseParams.encrypt());
        Http.getInstance().request(observable, new CallBack<PrivateModeResp>(getView()) {
            @Override
            public void onNext(PrivateModeResp resp) {
                // The locally cached detail is updated and saved only if it exists; FastUserUtil
                // is refreshed in either case.
                UserDetail userDetail = getUserDetailByLocal();
                if (userDetail != null) {
                    userDetail.setPrivateMode(resp.getIsPrivateMode());
                    saveUserDetail(userDetail);
                }
                FastUserUtil.getInstance().refreshData();

                // The toast appears only when the returned mode is 1; other values update the
                // stored detail silently.
                if (resp.getIsPrivateMode() == 1) {
                    ToastUtils.showLong(Utils.getApp().getString(R.string.private_has_been_closed));
                }
            }
        }, getView().getLifecycleProvider());
    }

    public void newMsgNotification(List<EMMessage> messages) {
        // Without a current activity, no notifications are built at all.
        Activity topActivity = App.getInstance().getCurrentActivity();
        if (topActivity == null) return;
        for (EMMessage m : messages) {
            // A message is skipped only when the top activity is a ChatActivity showing that
            // message's conversation. Every other message gets a notification keyed by its
            // conversation id, using its nickname attribute or an empty string.
            if (topActivity instanceof ChatActivity) {
                ChatActivity activity = (ChatActivity) topActivity;
                if (activity.conversationId().equals(m.conversationId())) {
                    continue;
                }
            }
            String nickname = m.getStringAttribute("nickname", "");
            buildOrUpdateNotification(topActivity, m.conversationId(), nickname);
        }


    }

    /**
     * 在APP启动后滑动次数就被重置
     */
    public void resetSwipeLimitByStartApp() {
        // With no cached user detail there is no record to reset, so the method returns.
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail == null) return;
        UserInteractiveRecordDao dao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        UserInteractiveRecord userInteractiveRecord = dao.getUserInteractiveRecord(userDetail.getId());
        // Both branches copy the current limits from CommonInfo's InteractiveLimit into the
        // record.
        InteractiveLimit interactiveLimit = CommonInfo.getInstance().getInteractiveLimit();
        if (userInteractiveRecord == null) {
            UserInteractiveRecord record = new UserInteractiveRecord();
            record.userId = userDetail.getId();
            //此时需要获取后台限制数值，然后初始化已点赞数为0
            record.meetFirstMaxCount = interactiveLimit.getHotFirstSwipeLimitNum();
            record.meetFirstSwipedCount = 0;
            record.meetSecondMaxCount = interactiveLimit.getHotSecondSwipeLimitNum();
            record.meetSecondSwipedCount = 0;
            record.completePublicPhotoLimitNum = interactiveLimit.getCompletePublicPhotoLimitNum();
            record.publicMinCount = interactiveLimit.getCheckPublicPhotoLimitNum();

            long timeSpan;
            // The value "day" means the countdown lasts until the next local midnight; at 22:30
            // that is 1.5 hours. Any other value must parse as an int of seconds, so "600" gives
            // 600000 ms. A non-numeric value makes Integer.parseInt throw.
            if (interactiveLimit.getHotSwipeLimitTime().equals("day")) {
                //滑动倒计时结束时间
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                Date endTime = c.getTime();
                Date start = TimeUtils.getNowDate();
                timeSpan = TimeUtils.getTimeSpan(start, endTime, 1);
            } else {
                timeSpan = (Integer.parseInt(interactiveLimit.getHotSwipeLimitTime())) * 1000L;
            }
            L.d("contDownEndTime=" + timeSpan);
            record.meetSwipeCountDownTime = timeSpan;
            Calendar instance = Calendar.getInstance();
            // Only the day of the month is stored; the existing-record branch compares against it
            // to detect a new day.
            int dayOfMonth = instance.get(Calendar.DAY_OF_MONTH);
            record.daySwipeResetLastDay = dayOfMonth;//记录上次重置的日期
            dao.insert(record);
        } else {
            userInteractiveRecord.meetFirstMaxCount = interactiveLimit.getHotFirstSwipeLimitNum();
            userInteractiveRecord.meetSecondMaxCount = interactiveLimit.getHotSecondSwipeLimitNum();
            // The second swipe counter is cleared on every start. The first counter is kept unless
            // the countdown check below clears it.
            userInteractiveRecord.meetSecondSwipedCount = 0;
            userInteractiveRecord.completePublicPhotoLimitNum = interactiveLimit.getCompletePublicPhotoLimitNum();
            userInteractiveRecord.publicMinCount = interactiveLimit.getCheckPublicPhotoLimitNum();

            long timeSpan;
            if (interactiveLimit.getHotSwipeLimitTime().equals("day")) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                c.set(Calendar.HOUR_OF_DAY, 0);//是次日的0点
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                Date endTime = c.getTime();
                Date start = TimeUtils.getNowDate();
                timeSpan = TimeUtils.getTimeSpan(start, endTime, 1);
            } else {
                timeSpan = (Integer.parseInt(interactiveLimit.getHotSwipeLimitTime())) * 1000L;
            }
            userInteractiveRecord.meetSwipeCountDownTime = timeSpan;
            long currentTimeMillis = System.currentTimeMillis();
            // An end time of 0 means no countdown is running. Only when one was set and has passed
            // are both swiped counts and the end time cleared.
            if (userInteractiveRecord.meetSwipeCountDownEndTime != 0 && currentTimeMillis > userInteractiveRecord.meetSwipeCountDownEndTime) {
                userInteractiveRecord.meetFirstSwipedCount = 0;
                userInteractiveRecord.meetSecondSwipedCount = 0;
                userInteractiveRecord.meetSwipeCountDownEndTime = 0;
            }
            Calendar instance = Calendar.getInstance();
            int dayOfMonth = instance.get(Calendar.DAY_OF_MONTH);
            // When the day of the month differs from the stored one, the daily like, nope and
            // super-like totals restart at 0.
            if (dayOfMonth != userInteractiveRecord.daySwipeResetLastDay) {
                userInteractiveRecord.daySwipeResetLastDay = dayOfMonth;
                userInteractiveRecord.meetDayLikeTotal = 0;
                userInteractiveRecord.meetDayNopeTotal = 0;
                userInteractiveRecord.meetDaySuperLikeTotal = 0;
            }
            dao.update(userInteractiveRecord);
        }
    }

    /**
     * 滑动重置脏数据
     */
    public void resetSwipeStatistics() {
        // Needs a cached user detail for its id. If no count record exists, nothing changes.
        MeetSwipeCountDao meetSwipeCountDao = DB.getInstance().getAppDB().meetSwipeCountDao();
        MeetSwipeCount meetSwipeCount = meetSwipeCountDao.getMeetSwipeCount(FastUserUtil.getInstance().getUserDetail().getId());
        if (meetSwipeCount != null) {
            // Lifecycle totals are cleared on every call; daily totals only when the day of the
            // month differs from the stored reset day.
            meetSwipeCount.lifecycleLikeTotal = 0;
            meetSwipeCount.lifecycleNopeTotal = 0;
            meetSwipeCount.lifecycleSuperLikeTotal = 0;
            int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            if (meetSwipeCount.daySwipeResetLastDay != dayOfMonth) {
                meetSwipeCount.dayLikeTotal = 0;
                meetSwipeCount.dayNopeTotal = 0;
                meetSwipeCount.daySuperLikeTotal = 0;
                meetSwipeCount.daySwipeResetLastDay = dayOfMonth;
            }
            meetSwipeCountDao.update(meetSwipeCount);
        }
    }

    public void updateChatLimit(List<EMMessage> messages) {
        // Passes received messages to the chat-limit service, which writes chat availability to
        // the database.
        mChatLimitService.updateChatAvailableStatusToDBWhenMegReceived(messages);
    }

    @Override
    public void handleMessage(UiMessageUtils.UiMessage message) {
        // Only UI messages with id 121 are handled, and their object must be a String. A null
        // object is ignored, and any other type fails at the cast.
        if (message.getId() != 121) {
            return;
        }
        Object object = message.getObject();
        if (object == null) {
            return;
        }
        String rId = (String) object;
        RidReq ridReq = new RidReq(rId);
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).bindRId(ridReq.encrypt());
        // The response body is not used; only the base CallBack handling applies.
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String s) {

            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void attach(MainContact.View view) {
        super.attach(view);
        // The listener is added after the base attach, so a view is set before any message can
        // arrive; detach removes it after the base detach.
        UiMessageUtils.getInstance().addListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        UiMessageUtils.getInstance().removeListener(this);
    }
}
