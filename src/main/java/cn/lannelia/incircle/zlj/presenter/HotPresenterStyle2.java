/*
 * Backs a swipe-card screen bound to the HotContactStyle2 view contract. It handles location sync,
 * the praise reward and praise-text requests, matched-chat red-dot counts, and like or pass
 * actions on a user from a visitor notification. It also decides which swipe guide or prompt
 * dialog to show. Each request goes the same way: a request object is encrypted, turned into an
 * Observable by the Api interface from RetrofitFactory, and run through Http.request with a
 * CallBack built on getView() and its lifecycle provider. Results come back in overridden onNext
 * and onError. Three instance flags in threeDialogIntercept keep each profile or permission prompt
 * to a single attempt.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.InteractiveBean;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.VisitorTempData;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.req.ChatByMatchedReq;
import cn.lannelia.incircle.zlj.bean.req.FreeVipReq;
import cn.lannelia.incircle.zlj.bean.req.Like;
import cn.lannelia.incircle.zlj.bean.req.Nope;
import cn.lannelia.incircle.zlj.bean.resp.ChatByMatchedResp;
import cn.lannelia.incircle.zlj.bean.resp.NopeSwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.PraiseContent;
import cn.lannelia.incircle.zlj.bean.resp.SwipeResult;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.entity.MeetSwipeCount;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.presenter.contact.HotContactStyle2;
import cn.lannelia.incircle.zlj.presenter.contact.UserContact;
import cn.lannelia.incircle.zlj.utils.CmdMsgSender;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.LocationService;
import cn.lannelia.incircle.zlj.utils.LocationServiceCNImpl;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.core.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * Calls such as getView, setCallback, preCacheHxUserInfo and getUserDetailByServer resolve to
 * InteractivePresenter, since none is declared in this class.
 */
public class HotPresenterStyle2 extends InteractivePresenter<HotContactStyle2.View> implements HotContactStyle2.Presenter {

    /**
     * Created with the presenter and kept for its lifetime; isSynced on it gates every later call
     * to updateLocation.
     */
    private final LocationService mLocationService = new LocationServiceCNImpl();
    /**
     * One-shot flags: each flips to true just before its dialog is requested and nothing here
     * resets it, so the same threshold met again on this instance is skipped.
     */
    private boolean isShowFirstProfileCompleteDialog = false;
    private boolean isShowSecondProfileCompleteDialog = false;
    private boolean isShowPermissionDialog = false;

    /**
     * Hooks the inherited user-detail update so each reported success is forwarded to the view's
     * onUserDetailUpdateSuccess.
     */
    public HotPresenterStyle2() {
        setCallback(new UserContact.UserCallback() {
            @Override
            public void onUserDetailUpdateSuccess() {
                getView().onUserDetailUpdateSuccess();
            }
        });
    }

    @Override
    public void updateLocation() {
        //如果已经定位过了，就不再定位
        if(mLocationService.isSynced()){
            return;
        }
        // Only runs when isSynced() is false; after it reports true, this method returns
        // immediately.
        mLocationService.locationAndSyncToServer();
    }

    @Override
    public void targetPraised() {
        FreeVipReq freeVipReq = new FreeVipReq(3);
        Observable freeVipObservable = RetrofitFactory.getInstance().create(Api.class).getPraiseFreeVip(freeVipReq.encrypt());
        CommonInfo.getInstance().setIsPraise(true); //有点击的逻辑，即便失败也不再显示引导评分的弹框
        Http.getInstance().request(freeVipObservable, new CallBack<String>(getView()) {
            // Success carries nothing that is used here; the response string is ignored.
            @Override
            public void onNext(String response) {

            }

            @Override
            public void onError(Throwable e) {
                // Error handling is entirely local, because super.onError is not invoked. The
                // loading dialog is dismissed, then only an EmptyDataException whose code is 1
                // leads to a fresh user-detail fetch.
                HotPresenterStyle2.this.getView().dismissLoadingDialog();
                if (e instanceof EmptyDataException) {
                    int errorCode = ((EmptyDataException) e).getErrorCode();
                    if (errorCode == 1) {
                        getUserDetailByServer();
                        CommonInfo.getInstance().setIsPraise(true);
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void getPraiseContent(){
        ApiBaseParams apiBaseParams = new ApiBaseParams();
        Observable praiseContentReq = RetrofitFactory.getInstance().create(Api.class).getPraiseContent(apiBaseParams.encrypt());
        Http.getInstance().request(praiseContentReq, new CallBack<PraiseContent>(getView()) {
            @Override
            public void onNext(PraiseContent praiseContent) {
                // Only the content field of the response reaches the view.
                HotPresenterStyle2.this.getView().onCommentRandomLoadSuccess(praiseContent.content);
            }
            @Override
            public void onError(Throwable e) {
                // A ReqException is shown to the user as a toast with the server's message. Other
                // throwables produce nothing, since super.onError is skipped.
                if(e instanceof ReqException){
                    String errorMsg = ((ReqException) e).getErrorMsg();
                    ErrorToast.show(Utils.getApp(), errorMsg);
                }
            }
        }, getView().getLifecycleProvider());
    }

    public void chatByMatched(int sendToUserId) {
        ChatByMatchedReq req = new ChatByMatchedReq(sendToUserId);
        Observable observable = RetrofitFactory.getInstance().create(Api.class).chatByMatched(req.encrypt());
        Http.getInstance().request(observable, new CallBack<ChatByMatchedResp>(getView()) {
            @Override
            public void onNext(ChatByMatchedResp chatByMatchedResp) {
                // The response supplies both counts directly: getUnReadMatched feeds the unread
                // total and getUnChatMatched feeds the matched total.
                RedDotNotification.getInstance().setMatchedUnreadTotal(chatByMatchedResp.getUnReadMatched());
                RedDotNotification.getInstance().setMatchedTotal(chatByMatchedResp.getUnChatMatched());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, getView().getLifecycleProvider());
    }

    public void likeFormVisitorNotification(final VisitorTempData visitorTempData) {
        // The like targets the visitor's numeric user id with the source string user_info, while
        // the command messages below are addressed by getHxUserId.
        Like req = new Like(visitorTempData.getUserId(), 0, "user_info");
        Observable observable = RetrofitFactory.getInstance().create(Api.class).like(req.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                // A normal like sends the target a like command with the add-num fields,
                // pre-caches its user info and resets the red-dot live data from the result.
                CmdMsgSender.getInstance().sendLikeCmdMsg(visitorTempData.getHxUserId(), swipeResult.getIsAddNum(),swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(visitorTempData.getHxUserId());
                swipeResult.resetRedDotNotificationLiveData();
            }

            @Override
            public void onError(Throwable e) {
                // The base CallBack handles the error first; code 102 then gets the extra match
                // handling below.
                super.onError(e);
                //102： 对方已经喜欢你
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    int errorCode = reqException.getErrorCode();
                    if (errorCode == 102) {
                        preCacheHxUserInfo(visitorTempData.getHxUserId());
                        // A match is reported to the view right away, using an InteractiveBean
                        // assembled from the visitor's data and fixed numeric arguments.
                        HotPresenterStyle2.this.getView().matchedSuccess(new InteractiveBean(visitorTempData.getHxUserId(), visitorTempData.getNickName(), visitorTempData.getAvatar(),
                                -1, -1, -1, 0, 0, 0, visitorTempData.getUserId()));
                        Gson gson = new Gson();
                        // Since the result of a failed request is not handed to onNext, the
                        // SwipeResult is recovered by parsing the exception's original JSON. A
                        // TypeToken is used so Gson keeps the BaseResp<SwipeResult> generic type.
                        BaseResp<SwipeResult> baseResp = gson.fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                        }.getType());
                        SwipeResult swipeResult = baseResp.getData();
                        // The recovered result feeds a NewMatchEvent with its read status, then a
                        // red-dot reset, then both a like command and a matched command to the
                        // same Hx user id.
                        EventBus.getDefault().post(new NewMatchEvent(visitorTempData.getHxUserId(), visitorTempData.getUserId(), swipeResult.getReadStatus()));
                        swipeResult.resetRedDotNotificationLiveData();
                        CmdMsgSender.getInstance().sendLikeCmdMsg(visitorTempData.getHxUserId(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                        CmdMsgSender.getInstance().sendMatchedCMDMsg(visitorTempData.getHxUserId(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    }
                }
            }

        }, getView().getLifecycleProvider());

    }

    public void nopeFormVisitorNotification(int otherUserId) {
        Nope req = new Nope(otherUserId,"user_info");
        Observable observable = RetrofitFactory.getInstance().create(Api.class).nope(req.encrypt());
        // Nothing is overridden in this CallBack, so the result and any failure are handled only
        // by CallBack's defaults.
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
        }, getView().getLifecycleProvider());
    }

    @Override
    public boolean threeDialogIntercept() {
        // Lifetime swipe counters are looked up by the current user's id; a missing row means no
        // dialog and a false return.
        MeetSwipeCount meetSwipeCount = DB.getInstance().getAppDB().meetSwipeCountDao()
                .getMeetSwipeCount(FastUserUtil.getInstance().getUserDetail().getId());
        if (meetSwipeCount == null) return false;
        // With 2 nopes, 6 likes and 2 super-likes the total is 10. Only a threshold exactly equal
        // to 10 can fire, checked in the order below.
        int total = meetSwipeCount.lifecycleNopeTotal + meetSwipeCount.lifecycleLikeTotal + meetSwipeCount.lifecycleSuperLikeTotal;
        boolean isShowDialog = false;
        // First match wins. If getActionGuide2() and getGpsPermissionCount() are both 10, only the
        // guide shows. The three guide branches are not latched and always return false.
        if (total == CommonInfo.getInstance().getActionGuide1()) {
            getView().showUpSwipeGuide(CommonInfo.getInstance().getActionGuide1());
        } else if (total == CommonInfo.getInstance().getActionGuide2()) {
            getView().showUpSwipeGuide(CommonInfo.getInstance().getActionGuide2());
        } else if (total == CommonInfo.getInstance().getActionGuide3()) {
            getView().showUpSwipeGuide(CommonInfo.getInstance().getActionGuide3());
        } else if (total == CommonInfo.getInstance().getCompleteProfile1Count()
                && isShowFirstProfileCompleteDialog == false) {
            // The flag is set before the view call, so a false result from
            // showFirstProfileCompleteDialog still prevents a retry on this instance.
            isShowFirstProfileCompleteDialog = true;
            isShowDialog = getView().showFirstProfileCompleteDialog();
        } else if (total == CommonInfo.getInstance().getCompleteProfile2Count()
                && isShowSecondProfileCompleteDialog == false) {
            isShowSecondProfileCompleteDialog = true;
            isShowDialog = getView().showSecondProfileCompleteDialog();
        } else if (total == CommonInfo.getInstance().getGpsPermissionCount()
                && isShowPermissionDialog == false) {
            isShowPermissionDialog = true;
            // Here the return value is whatever the view's permission check reports.
            isShowDialog = getView().checkPermission();
        }
        // Can be true only when a latched branch ran and its view method returned true.
        return isShowDialog;
    }
}
