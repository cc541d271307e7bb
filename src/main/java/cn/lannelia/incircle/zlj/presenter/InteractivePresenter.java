/*
 * Runs the card-swiping screen. It sends like, nope, super like, kiss, like-back, block, report
 * and rewind requests, and loads pages of profile cards in either a normal or a random mode. Each
 * swipe first raises two sets of local counters (swipeStatistics and addSwipeCount), then runs a
 * chain of intercept checks, and rolls both counters back if any check blocks. After a swipe
 * request finishes, the view's remaining card count decides whether the next page is fetched. The
 * shared isRandom and isLoadingFriendCardInfo fields choose the loader and stop a second page
 * request while one is in flight. For some server error codes the raw JSON still carries a
 * SwipeResult, which is parsed again to post NewMatchEvent, send command messages and refresh the
 * red dot counts.
 */
package cn.lannelia.incircle.zlj.presenter;

import android.os.Build;
import android.text.TextUtils;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.FakeMatchConfig;
import cn.lannelia.incircle.zlj.bean.InteractiveBean;
import cn.lannelia.incircle.zlj.bean.LocationInfo;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.BlockReq;
import cn.lannelia.incircle.zlj.bean.req.FriendCardInfoReq;
import cn.lannelia.incircle.zlj.bean.req.FriendDetailReq;
import cn.lannelia.incircle.zlj.bean.req.KissReq;
import cn.lannelia.incircle.zlj.bean.req.Like;
import cn.lannelia.incircle.zlj.bean.req.Nope;
import cn.lannelia.incircle.zlj.bean.req.RandMeetCardReq;
import cn.lannelia.incircle.zlj.bean.req.ReportReq;
import cn.lannelia.incircle.zlj.bean.req.RewindReq;
import cn.lannelia.incircle.zlj.bean.req.SuperLike;
import cn.lannelia.incircle.zlj.bean.resp.FakeMatchConfigResp;
import cn.lannelia.incircle.zlj.bean.resp.FriendBaseInfo;
import cn.lannelia.incircle.zlj.bean.resp.FriendDetailResp;
import cn.lannelia.incircle.zlj.bean.resp.NopeSwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.SwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.dao.MeetSwipeCountDao;
import cn.lannelia.incircle.zlj.db.dao.UserInteractiveRecordDao;
import cn.lannelia.incircle.zlj.db.dao.UserLockStatusDao;
import cn.lannelia.incircle.zlj.db.entity.MeetSwipeCount;
import cn.lannelia.incircle.zlj.db.entity.UserInteractiveRecord;
import cn.lannelia.incircle.zlj.db.entity.UserLockStatus;
import cn.lannelia.incircle.zlj.event.DeleteConversationEvent;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.presenter.contact.InteractiveContact;
import cn.lannelia.incircle.zlj.utils.CmdMsgSender;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.blankj.utilcode.util.StringUtils;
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
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * V is the concrete view contract. Nearly every callback below calls getView() directly, and every
 * request is bound to the view's lifecycle provider. The mutable fields declared in this class are
 * shared between the swipe methods and the page loaders.
 */
public class InteractivePresenter<V extends InteractiveContact.View> extends EasePresenter<V> implements InteractiveContact.Presenter {
    /**
     * Set to true just before a card page request is sent and back to false in both onNext and
     * onError of that request. The swipe callbacks test it before preloading, and
     * getRandomFriendListInfo returns at once while it is true.
     */
    private boolean isLoadingFriendCardInfo;

    /**
     * 预加载时检测的最少数量
     */
    public static final int PRE_LOAD_MIN_COUNT = 10;

    /**
     * 是否随机匹配模式
     */
    public boolean isRandom = false;

    /**
     * Reports whether a card page request is currently in flight.
     */
    public boolean isLoading() {
        return isLoadingFriendCardInfo;
    }

    @Override
    public void like(InteractiveBean dataInfo) {
        // The counters go up before the checks so that identityVerifyCheck and
        // publicPhotoIntercept see this swipe in the day totals. Example: with 14 likes already
        // recorded, this like makes meetDayLikeTotal 15, which is the value the verify check
        // compares against. Every check that blocks undoes both increments, unless
        // reduceSwipeCount and reduceSwipeStatistics skip the rollback because one card or none is
        // left.
        swipeStatistics(1);
        addSwipeCount(1);
        // The checks run in a fixed order. The first one that returns true ends the like, and the
        // checks after it are not evaluated at all.
        if (threeDialogIntercept()) {
            reduceSwipeStatistics(1);
            reduceSwipeCount(1);
            return;
        }

        if (publicPhotoIntercept()) {
            reduceSwipeStatistics(1);
            reduceSwipeCount(1);
            return;
        }

        if (identityVerifyCheck()) {
            reduceSwipeStatistics(1);
            reduceSwipeCount(1);
            return;
        }

        // swipeLimitCheck runs last because it uses up quota: when it allows the swipe it
        // increments meetFirstSwipedCount or meetSecondSwipedCount. Running it last means quota is
        // only spent by a like that will actually be sent.
        if (swipeLimitCheck()) {
            reduceSwipeStatistics(1);
            reduceSwipeCount(1);
            return;
        }

        // checkShowFakeMatch always increments totalLikeCount, so it is called only after every
        // intercept has passed. A blocked swipe therefore does not move the like position forward.
        boolean isShowFakeMatch = checkShowFakeMatch();
        // The second argument is 1 when the local fake-match position was hit and 0 otherwise.
        // "meet" is the source tag also passed by nope and superLike, while likeBack passes
        // "like_back".
        Like like = new Like(dataInfo.getUserId(), isShowFakeMatch ? 1 : 0, "meet");
        Observable observable = RetrofitFactory.getInstance().create(Api.class).like(like.encrypt());
        // The card leaves the view before the response arrives. The remaining count read in both
        // callbacks already excludes it.
        getView().removeLikedData(dataInfo.getUserId());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                // Preload rule shared by the swipe callbacks: with 10 or fewer cards left and no
                // page request in flight, fetch the next page using the loader chosen by isRandom.
                // Example: 8 cards left and idle means a request for page + 1.
                int tmpCount = getView().remainingFriendCardInfo();
                if (tmpCount <= PRE_LOAD_MIN_COUNT && !isLoadingFriendCardInfo) {
                    if (isRandom) {
                        getRandomFriendListInfo(getView().currentRandMeetCardReq(), true);
                    } else {
                        getFriendCardInfo(getView().currentFriendCardInfoReq(), true);
                    }
                }
                // The isAddNum and isAddNumPoint values from the response are forwarded unchanged
                // in the command message sent to the liked user's hx id.
                CmdMsgSender.getInstance().sendLikeCmdMsg(dataInfo.getHxUserId(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(dataInfo.getHxUserId());
                swipeResult.resetRedDotNotificationLiveData();

                // The matched screen and NewMatchEvent fire either when the local fake-match
                // position was hit or when the server reports isSystemMatch == 1.
                if (isShowFakeMatch || swipeResult.getIsSystemMatch() == 1) {
                    getView().matchedSuccess(dataInfo);
                    EventBus.getDefault().post(new NewMatchEvent(dataInfo.getHxUserId(), dataInfo.getUserId(), swipeResult.getReadStatus()));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                int tmpCount = getView().remainingFriendCardInfo();
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    // Error code 102 still carries a SwipeResult in the raw response. That result
                    // is parsed from getOriginJsonStr and handled as a match. Unlike onNext, this
                    // path also sends the matched command message alongside the like one.
                    if (reqException.getErrorCode() == 102) {
                        BaseResp<SwipeResult> baseResp = new Gson().fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>(){}.getType());
                        SwipeResult realResult = baseResp.getData();
                        preCacheHxUserInfo(dataInfo.getHxUserId());
                        EventBus.getDefault().post(new NewMatchEvent(dataInfo.getHxUserId(), dataInfo.getUserId(), realResult.getReadStatus()));
                        CmdMsgSender.getInstance().sendLikeCmdMsg(dataInfo.getHxUserId(), realResult.getIsAddNum(), realResult.getIsAddNumPoint());
                        CmdMsgSender.getInstance().sendMatchedCMDMsg(dataInfo.getHxUserId(), realResult.getIsAddNum(), realResult.getIsAddNumPoint());
                        realResult.resetRedDotNotificationLiveData();
                        getView().matchedSuccess(dataInfo);
                    }
                    // This preload runs for every ReqException code, not only for 102.
                    if (tmpCount <= PRE_LOAD_MIN_COUNT && !isLoadingFriendCardInfo) {
                        if (isRandom) {
                            getRandomFriendListInfo(getView().currentRandMeetCardReq(), true);
                        } else {
                            getFriendCardInfo(getView().currentFriendCardInfoReq(), true);
                        }
                    }
                } else if (e instanceof UnknownHostException) {
                    // A network lookup failure is reported to the view, with code -10086, only
                    // when no cards remain. With cards still on screen the like failure stays
                    // silent.
                    if (tmpCount <= 0 ) {
                        getView().likeFailed(dataInfo, -10086);
                    }
                } else if (e instanceof EmptyDataException) {
                    // For an empty-data result the only follow-up is the usual preload check.
                    if (tmpCount <= PRE_LOAD_MIN_COUNT && !isLoadingFriendCardInfo) {
                        if (isRandom) {
                            getRandomFriendListInfo(getView().currentRandMeetCardReq(), true);
                        } else {
                            getFriendCardInfo(getView().currentFriendCardInfoReq(), true);
                        }
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Returns true only when it shows the dialog, which makes like() stop and roll back its
     * counters. An unverified user with no interaction record is never blocked.
     */
    public boolean identityVerifyCheck() {
        // 当天喜欢数达到15个且距上次弹出超过24小时时弹出实名认证对话框
        // 实名认证过的就不去弹框了
        int verifyStatus = FastUserUtil.getInstance().getUserDetail().getVerifyStatus();
        if (verifyStatus == 1 || verifyStatus == 2) {
            return false;
        }

        UserInteractiveRecord record = DB.getInstance().getAppDB().userInteractiveRecordDao().getUserInteractiveRecord(FastUserUtil.getInstance().getUserDetail().getId());
        if (record == null) {
            return false;
        }
        int todayLikeTotal = record.meetDayLikeTotal;
        // The Hawk default of 0L means the first qualifying like always shows the dialog, because
        // the current time minus 0 is far above 86,400,000 ms.
        long firstShowVerifyDialogTime = Hawk.get("LONG_VERIFY_DIALOG_LAST_SHOW_TIME", 0L);
        long currentShowVerifyDialogTime = System.currentTimeMillis();
        // The timestamp is stored before the dialog is shown. Example: the dialog appears on the
        // 15th like at time T. Every later like until T + 24 h passes, however high the day total
        // goes. The first like after that window blocks again.
        if (todayLikeTotal >= 15 && currentShowVerifyDialogTime - firstShowVerifyDialogTime > 24 * 60 * 60 * 1000L) {
            Hawk.put("LONG_VERIFY_DIALOG_LAST_SHOW_TIME", currentShowVerifyDialogTime);
            getView().showVerifyDialog();
            return true;
        }
        return false;
    }

    /**
     * Running like position in the meet flow. It is seeded by initTotalLikeCount, raised by one in
     * each checkShowFakeMatch call, and compared with the stored fake-match positions.
     */
    private int totalLikeCount;
    /**
     * Loaded from Hawk when the presenter is created and reloaded by initTotalLikeCount. It stays
     * null if nothing was ever stored. checkShowFakeMatch changes its position list in place and
     * writes it back.
     */
    private FakeMatchConfig mFakeMatchConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);

    /**
     * Sets the like position and rereads the stored config. Positions are matched against the
     * count from this call plus the likes made after it.
     */
    public void initTotalLikeCount(int totalLikeCount) {
        this.totalLikeCount = totalLikeCount;
        mFakeMatchConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);
    }

    public int currentLikeTotal() {
        return totalLikeCount;
    }

    /**
     * 检测是否显示假匹配（right swipe）
     * @return true(显示假匹配)、false(不需要显示假匹配)
     */
    public boolean checkShowFakeMatch() {
        // The count rises even when no config exists, so totalLikeCount keeps tracking likes sent.
        // Example: seeded with 4, this like makes it 5, and a position list [5, 9] matches index
        // 0.
        totalLikeCount += 1;
        if (mFakeMatchConfig == null) {
            return false;
        }
        List<Integer> meetFakeMatchPositions = mFakeMatchConfig.getMeetFakeMatchPositions();
        if (meetFakeMatchPositions == null) {
            return false;
        }
        // When the list is used up and the config is marked unlimited, more positions are appended
        // from buildMoreMeetMatchPosition. That builder is given the count before this like. The
        // list is changed in place inside mFakeMatchConfig.
        if (meetFakeMatchPositions.isEmpty() && mFakeMatchConfig.isMeetUnlimited()) {
            meetFakeMatchPositions.addAll(FakeMatchConfigResp.buildMoreMeetMatchPosition(totalLikeCount - 1));
        }
        boolean isShowFakeMatch = false;
        int removeTargetIndex = -1;
        // The whole list is scanned and the last matching index is kept, so at most one entry is
        // removed per call. A duplicate left behind cannot match again unless initTotalLikeCount
        // later seeds a lower count.
        for (int i = 0; i < meetFakeMatchPositions.size(); i++) {
            int anInt = meetFakeMatchPositions.get(i);
            if (anInt == totalLikeCount) {
                removeTargetIndex = i;
            }
        }
        if (removeTargetIndex != -1) {
            // removeTargetIndex is an int, so this calls List.remove(int), which removes by
            // position and not by Integer value. Example: in [5, 9], hitting 9 removes index 1,
            // leaving [5].
            meetFakeMatchPositions.remove(removeTargetIndex);
            isShowFakeMatch = true;
        }
        // The config is saved on every call, even when nothing matched. Positions appended above
        // and positions removed here both survive a restart.
        Hawk.put("O_FAKE_MATCH_CONFIG", mFakeMatchConfig);
        return isShowFakeMatch;
    }

    @Override
    public void nope(InteractiveBean dateInfo) {
        // A nope runs only the first two intercepts: no identity check, no swipe limit and no
        // fake-match step. The presenter does not call removeLikedData here.
        swipeStatistics(2);
        addSwipeCount(2);
        if (threeDialogIntercept()) {
            reduceSwipeStatistics(2);
            reduceSwipeCount(2);
            return;
        }
        if (publicPhotoIntercept()) {
            reduceSwipeStatistics(2);
            reduceSwipeCount(2);
            return;
        }
        Nope nope = new Nope(dateInfo.getUserId(), "meet");
        Observable observable = RetrofitFactory.getInstance().create(Api.class).nope(nope.encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult swipeResult) {
                // Same preload rule as in like(), driven by isRandom and the in-flight flag.
                int tmpCount = getView().remainingFriendCardInfo();
                if (tmpCount <= PRE_LOAD_MIN_COUNT && !isLoadingFriendCardInfo) {
                    if (isRandom) {
                        getRandomFriendListInfo(getView().currentRandMeetCardReq(), true);
                    } else {
                        getFriendCardInfo(getView().currentFriendCardInfoReq(), true);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                int tmpCount = getView().remainingFriendCardInfo();
                // An empty-data error only triggers the preload check. Other ReqException codes
                // get no handling here beyond the base callback.
                if (e instanceof EmptyDataException) {
                    if (tmpCount <= PRE_LOAD_MIN_COUNT && !isLoadingFriendCardInfo) {
                        if (isRandom) {
                            getRandomFriendListInfo(getView().currentRandMeetCardReq(), true);
                        } else {
                            getFriendCardInfo(getView().currentFriendCardInfoReq(), true);
                        }
                    }
                } else if (e instanceof UnknownHostException){
                    // As in like(), a network lookup failure reaches the view only when no cards
                    // are left.
                    if (tmpCount <= 0) {
                        getView().nopeFailed(dateInfo, -10086);
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void superLike(InteractiveBean dataInfo, boolean autoPreLoad) {
        // Counted and checked like a nope, with two intercepts and the same rollback. When
        // autoPreLoad is false, no preload runs and a network failure is not reported.
        swipeStatistics(3);
        addSwipeCount(3);
        if (threeDialogIntercept()) {
            reduceSwipeStatistics(3);
            reduceSwipeCount(3);
            return;
        }
        if (publicPhotoIntercept()) {
            reduceSwipeStatistics(3);
            reduceSwipeCount(3);
            return;
        }
        // Built with the "meet" source tag and a third argument of 0.
        SuperLike superLike = new SuperLike(dataInfo.getUserId(), "meet", 0);
        Observable observable = RetrofitFactory.getInstance().create(Api.class).superLike(superLike.encrypt());
        getView().removeLikedData(dataInfo.getUserId());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                int tmpCount = getView().remainingFriendCardInfo();
                if (tmpCount <= PRE_LOAD_MIN_COUNT && !isLoadingFriendCardInfo && autoPreLoad) {
                    if (isRandom) {
                        getRandomFriendListInfo(getView().currentRandMeetCardReq(), true);
                    } else {
                        getFriendCardInfo(getView().currentFriendCardInfoReq(), true);
                    }
                }
                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(dataInfo.getHxUserId(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());

                swipeResult.resetRedDotNotificationLiveData();
                // isSystemMatch == 1 shows the super-like match screen and posts NewMatchEvent.
                // Any other value reports a plain super like, with false passed as the second
                // argument.
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().superLikeMatchedSuccess(dataInfo);
                    EventBus.getDefault().post(new NewMatchEvent(dataInfo.getHxUserId(), dataInfo.getUserId(), swipeResult.getReadStatus()));
                } else {
                    getView().superLikeSuccess(dataInfo, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                int tmpCount = getView().remainingFriendCardInfo();
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    switch (reqException.getErrorCode()) {
                        // For code 102 the view is told about the match before the raw JSON is
                        // parsed. The already-matched and matched command messages are both sent.
                        case 102: {
                            getView().superLikeMatchedSuccess(dataInfo);
                            BaseResp<SwipeResult> baseResp = new Gson().fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>(){}.getType());
                            SwipeResult realResult = baseResp.getData();
                            EventBus.getDefault().post(new NewMatchEvent(dataInfo.getHxUserId(), dataInfo.getUserId(), realResult.getReadStatus()));
                            realResult.resetRedDotNotificationLiveData();
                            CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(dataInfo.getHxUserId(), realResult.getIsAddNum(), realResult.getIsAddNumPoint());
                            CmdMsgSender.getInstance().sendMatchedCMDMsg(dataInfo.getHxUserId(), realResult.getIsAddNum(), realResult.getIsAddNumPoint());
                            break;
                        }

                        // Code 103 only shows the server's message as a toast.
                        case 103: {
                            ErrorToast.show(Utils.getApp(), reqException.getErrorMsg());
                            break;
                        }

                        // Code 106 is handled as a completed super like. A beforeMatchStatus of 1
                        // picks the already-matched command message and passes true to
                        // superLikeSuccess.
                        case 106: {
                            BaseResp<SwipeResult> baseResp = new Gson().fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>(){}.getType());
                            SwipeResult realResult = baseResp.getData();
                            if (realResult.getBeforeMatchStatus() == 1) {
                                CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(dataInfo.getHxUserId(), realResult.getIsAddNum(), realResult.getIsAddNumPoint());
                            } else {
                                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(dataInfo.getHxUserId(), realResult.getIsAddNum(), realResult.getIsAddNumPoint());
                            }
                            getView().superLikeSuccess(dataInfo, realResult.getBeforeMatchStatus() == 1);
                            realResult.resetRedDotNotificationLiveData();
                            // When this preload starts a request, the loader sets
                            // isLoadingFriendCardInfo to true before returning. The shared check
                            // after the switch then sees the flag and skips a second request.
                            if (tmpCount <= 10 && !isLoadingFriendCardInfo && autoPreLoad) {
                                if (isRandom) {
                                    getRandomFriendListInfo(getView().currentRandMeetCardReq(), true);
                                } else {
                                    getFriendCardInfo(getView().currentFriendCardInfoReq(), true);
                                }
                            }
                            break;
                        }
                    }
                    // Runs for every ReqException code, including the ones the switch did not
                    // handle.
                    if (tmpCount <= 10 && !isLoadingFriendCardInfo && autoPreLoad) {
                        if (isRandom) {
                            getRandomFriendListInfo(getView().currentRandMeetCardReq(), true);
                        } else {
                            getFriendCardInfo(getView().currentFriendCardInfoReq(), true);
                        }
                    }
                } else if (e instanceof UnknownHostException) {
                    // The failure is reported only when no cards remain and autoPreLoad is true.
                    if (tmpCount <= 0 && autoPreLoad) {
                        getView().superLikeFailed(dataInfo, -10086);
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void kiss(InteractiveBean dataInfo) {
        KissReq kissReq = new KissReq(dataInfo.getUserId());
        Observable observable = RetrofitFactory.getInstance().create(Api.class).kiss(kissReq.encrypt());
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onNext(JsonElement jsonElement) {
                getView().kissSuccess(dataInfo);
                CmdMsgSender.getInstance().sendKissCmdMsg(dataInfo.getHxUserId());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // For any ReqException a non-empty server message is shown first, then kissFailed
                // is called with -10086.
                if (e instanceof ReqException) {
                    String errorMsg = ((ReqException) e).getErrorMsg();
                    if (!StringUtils.isEmpty(errorMsg)) {
                        getView().showMsg(errorMsg);
                    }
                    getView().kissFailed(dataInfo, -10086);
                } else if (e instanceof EmptyDataException) {
                    EmptyDataException emptyDataException = (EmptyDataException) e;
                    int errorCode = emptyDataException.getErrorCode();
                    // An empty-data error with code 1 takes the same steps as onNext: kissSuccess
                    // and the kiss command message.
                    if (errorCode == 1) {
                        getView().kissSuccess(dataInfo);
                        CmdMsgSender.getInstance().sendKissCmdMsg(dataInfo.getHxUserId());
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void likeBack(int userId) {
        Like like = new Like(userId, 0, "like_back");
        Observable observable = RetrofitFactory.getInstance().create(Api.class).like(like.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                preCacheHxUserInfo(swipeResult.getHxUserName());
                CmdMsgSender.getInstance().sendLikeCmdMsg(swipeResult.getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                swipeResult.resetRedDotNotificationLiveData();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    int errorCode = reqException.getErrorCode();
                    // For code 102 the response lacks card data for the view.
                    // getUserSimpleInfoToMatch fetches the user's details and builds an
                    // InteractiveBean before matchedSuccess is called.
                    if (errorCode == 102) {
                        BaseResp<SwipeResult> baseResp = new Gson().fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>(){}.getType());
                        SwipeResult realResult = baseResp.getData();
                        preCacheHxUserInfo(realResult.getHxUserName());
                        getUserSimpleInfoToMatch(userId);
                        CmdMsgSender.getInstance().sendLikeCmdMsg(realResult.getHxUserName(), realResult.getIsAddNum(), realResult.getIsAddNumPoint());
                        CmdMsgSender.getInstance().sendMatchedCMDMsg(realResult.getHxUserName(), realResult.getIsAddNum(), realResult.getIsAddNumPoint());
                        EventBus.getDefault().post(new NewMatchEvent(realResult.getHxUserName(), userId, realResult.getReadStatus()));
                    }
                    // 喜欢我的小红点发生变化
                    if (errorCode == 105 || errorCode == 102) {
                        // For code 102 the body is parsed a second time here. A parse failure in
                        // this block is caught and only logged, so the red dot refresh is skipped
                        // and no exception escapes.
                        try {
                            BaseResp<SwipeResult> baseRespTmp = new Gson().fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>(){}.getType());
                            SwipeResult resultTmp = baseRespTmp.getData();
                            resultTmp.resetRedDotNotificationLiveData();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            L.d("parse RedDotInfo Failed when request superLike");
                        }
                    }
                } else {
                    // Errors that are not ReqException are only logged.
                    L.d("other Error");
                }

            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Builds an InteractiveBean from the detail response so the like-back match can reuse
     * matchedSuccess. The request passes 1 as the second FriendDetailReq argument, while
     * getUserDetail passes 2. onError is not overridden, so a failure gets only the base
     * callback's handling.
     */
    private void getUserSimpleInfoToMatch(int userId) {
        FriendDetailReq friendDetailReq = new FriendDetailReq(userId, 1);
        Observable observable = RetrofitFactory.getInstance().create(Api.class).getFriendDetail(friendDetailReq.encrypt());
        Http.getInstance().request(observable, new CallBack<FriendDetailResp>(getView()) {
            @Override
            public void onNext(FriendDetailResp friendDetailResp) {
               InteractiveBean dataInfo = new InteractiveBean();
               dataInfo.setAge(friendDetailResp.getAge());
               dataInfo.setUserId(friendDetailResp.getId());
               dataInfo.setHxUserId(friendDetailResp.getHxImUserName());
               dataInfo.setNickName(friendDetailResp.getNickname());
               dataInfo.setAvatar(friendDetailResp.getAvatar());
               dataInfo.setProvince(friendDetailResp.getProvince());
               dataInfo.setDistrict(friendDetailResp.getDistrict());
               dataInfo.setCity(friendDetailResp.getCity());
               dataInfo.setGender(friendDetailResp.getGender());
               dataInfo.setRelationship(friendDetailResp.getRelationship());
               getView().matchedSuccess(dataInfo);
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void block(int userId, String hxUserId) {
        // Success reaches this presenter through the error paths: an empty-data error with code 1,
        // or a ReqException with code -2. onNext only logs.
        BlockReq blockReq = new BlockReq(userId);
        Observable observable = RetrofitFactory.getInstance().create(Api.class).block(blockReq.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String s) {
                L.d("拉黑");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof EmptyDataException) {
                    EmptyDataException emptyDataException = (EmptyDataException) e;
                    int errorCode = emptyDataException.getErrorCode();
                    String errorMsg = emptyDataException.getErrorMsg();
                    if (errorCode == 1) {
                        // The conversation delete event is posted before the view is told. The
                        // return stops the ReqException branch below from running for the same
                        // error.
                        EventBus.getDefault().post(new DeleteConversationEvent(hxUserId));
                        getView().blockSuccess(errorMsg, userId);
                        return;
                    }
                }
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    String errorMsg = reqException.getErrorMsg();
                    // Code -2 counts as a successful block. Any other ReqException code only shows
                    // its message.
                    if (reqException.getErrorCode() == -2) {
                        EventBus.getDefault().post(new DeleteConversationEvent(hxUserId));
                        getView().blockSuccess(errorMsg, userId);
                    } else {
                        getView().showMsg(errorMsg);
                    }
                }
            }
        }, getView().getLifecycleProvider());

    }

    @Override
    public void report(int userId, int reason) {
        // Success arrives as an empty-data error with code 1, which is also the value passed to
        // reportSuccess. A ReqException only shows its message, and onNext does nothing.
        ReportReq req = new ReportReq(userId, reason);
        Observable observable = RetrofitFactory.getInstance().create(Api.class).report(req.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String s) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof EmptyDataException) {
                    EmptyDataException emptyDataException = (EmptyDataException) e;
                    int errorCode = emptyDataException.getErrorCode();
                    String errorMsg = emptyDataException.getErrorMsg();
                    if (errorCode == 1) {
                        getView().reportSuccess(errorMsg, errorCode);
                        return;
                    }
                }
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    String errorMsg = reqException.getErrorMsg();
                    getView().showMsg(errorMsg);
                }
            }
        }, getView().getLifecycleProvider());

    }

    @Override
    public void getUserDetailToShow(int userId) {
        getUserDetail(userId, new CallBack<FriendDetailResp>(getView()) {

            @Override
            public void onNext(FriendDetailResp friendDetailResp) {
                // The order is: show the details, pre-cache the hx user, mark the lock status as
                // checked, then send the visitor command message if the response's isVisitors is
                // 0.
                getView().getFriendDetailSuccess(friendDetailResp);
                ArrayList<String> hxUserIds = new ArrayList<>();
                hxUserIds.add(friendDetailResp.getHxImUserName());
                preCacheHxUserInfo(hxUserIds);
                UserLockStatusDao userLockStatusDao = DB.getInstance().getAppDB().userLockStatusDao();
                UserLockStatus userLockStatus = userLockStatusDao.getReadStatus(friendDetailResp.getHxImUserName());
                // Upsert keyed by hx user name: an existing row has isCheck set to 2, otherwise a
                // new row is inserted with that value.
                if (userLockStatus != null) {
                    userLockStatus.isCheck = 2;
                    userLockStatusDao.update(userLockStatus);
                } else {
                    UserLockStatus userNewLockStatus = new UserLockStatus();
                    userNewLockStatus.hxUserId = friendDetailResp.getHxImUserName();
                    userNewLockStatus.isCheck = 2;
                    userLockStatusDao.insert(userNewLockStatus);
                }
                if (friendDetailResp.getIsVisitors() == 0) {
                    CmdMsgSender.getInstance().sendVisitorsCmdMsg(friendDetailResp.getHxImUserName(), friendDetailResp.getIsAddNum(), friendDetailResp.getIsAddNumPoint());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getView().getFriendDetailFailed(e, userId);
            }
        });
    }

    /**
     * Uses the caller's callback, so the caller controls every success and failure step. The
     * second FriendDetailReq argument is 2, unlike the 1 used for the like-back match lookup.
     */
    private void getUserDetail(int userId, CallBack<FriendDetailResp> callBack) {
        FriendDetailReq friendDetailReq = new FriendDetailReq(userId,  2);
        Observable observable = RetrofitFactory.getInstance().create(Api.class).getFriendDetail(friendDetailReq.encrypt());
        Http.getInstance().request(observable, callBack, getView().getLifecycleProvider());
    }

    @Override
    public void getFriendCardInfo(FriendCardInfoReq req, boolean isLoadMoreMode) {
        UserDetail userDetail = getUserDetailByLocal();
        // Without a locally stored user detail, the view gets a ReqException with code -10022 and
        // no request is sent. The in-flight flag is left as it was.
        if (userDetail == null) {
            ReqException reqException = new ReqException(-10022, "", "");
            getView().onError(reqException);
            return;
        }
        isRandom = false;
        // Falls back to a new LocationInfo when nothing is stored. Latitude and longitude are sent
        // as strings built with + "".
        LocationInfo locationInfo = Hawk.get("O_LOCATION_INFO", new LocationInfo());
        req.setLat(locationInfo.getLat() + "");
        req.setLng(locationInfo.getLng() + "");
        req.setAdminAreaParams(locationInfo);
        // The request object is shared with the view and its page is changed in place. Example: a
        // load-more on page 3 asks for page 4, and onError steps it back to 3. A fresh load always
        // asks for page 1.
        if (isLoadMoreMode) {
            int currentPage = req.getPage();
            req.setPage(currentPage + 1);
        } else {
            req.setPage(1);
        }
        // Defaults to 1 until a success, an empty result or a ReqException stores 0. Other
        // failures leave it at 1, so the next request still sends 1.
        req.setFirstLoad(Hawk.get("I_FIRST_LOAD_HOT_DATA", 1));
        isLoadingFriendCardInfo = true;
        Observable observable = RetrofitFactory.getInstance().create(Api.class).getProfileCard(req.encrypt());
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onNext(JsonElement hotProfileResp) {
                isLoadingFriendCardInfo = false;
                // The list is parsed without a null check, then passed to the view along with the
                // isLoadMoreMode flag.
                List<FriendBaseInfo> infoList = new Gson().fromJson(hotProfileResp, new TypeToken<List<FriendBaseInfo>>() {}.getType());
                getView().getFriendCardInfoSuccess(infoList, isLoadMoreMode);
                Hawk.put("I_FIRST_LOAD_HOT_DATA", 0);
                List<String> hxUserNames;
                // The stream form needs API level 24. Older devices use the loop, which builds the
                // same ordered list of hx user names.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    hxUserNames = infoList.stream().map(FriendBaseInfo::getHxUserName).collect(Collectors.toList());
                } else {
                    hxUserNames = new ArrayList<>();
                    for (FriendBaseInfo info : infoList) {
                        hxUserNames.add(info.getHxUserName());
                    }
                }
                if (!hxUserNames.isEmpty()) {
                    preCacheHxUserInfoWhenDataLoaded(hxUserNames);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Undoes the page step made before the request, and never goes below 1. Example:
                // page 4 becomes 3, page 1 stays 1.
                int currentPage = req.getPage();
                if (currentPage > 1) {
                    req.setPage(currentPage - 1);
                } else {
                    req.setPage(1);
                }
                isLoadingFriendCardInfo = false;
                int tmpCount = getView().remainingFriendCardInfo();
                // An empty result with code 1 and no cards left reports failure code 1. The return
                // skips the generic failure below, so an empty result with cards still shown stays
                // silent.
                if (e instanceof EmptyDataException) {
                    Hawk.put("I_FIRST_LOAD_HOT_DATA", 0);
                    EmptyDataException emptyDataException = (EmptyDataException) e;
                    if (emptyDataException.getErrorCode() == 1) {
                        if (tmpCount <= 0) {
                            getView().getFriendCardInfoFailed(1);
                        }
                    }
                    return;
                } else if (e instanceof ReqException) {
                    Hawk.put("I_FIRST_LOAD_HOT_DATA", 0);
                    ReqException reqException = (ReqException) e;
                    String msg = reqException.getErrorMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ErrorToast.show(Utils.getApp(), msg);
                    }
                }
                // A ReqException, after showing any message, and every other error end here with
                // -10086.
                getView().getFriendCardInfoFailed(-10086);
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void getRandomFriendListInfo(RandMeetCardReq req, boolean isLoadMoreMode) {
        // This guard blocks overlapping random loads. It is checked before isRandom or the page is
        // changed, so a skipped call leaves both untouched.
        if (isLoadingFriendCardInfo) {
            return;
        }
        isLoadingFriendCardInfo = true;
        if (isLoadMoreMode) {
            int currentPage = req.getPage();
            req.setPage(currentPage + 1);
        } else {
            req.setPage(1);
        }
        isRandom = true;
        Observable observable = RetrofitFactory.getInstance().create(Api.class).randMeetCard(req.encrypt());
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onNext(JsonElement searchProfileResp) {
                // The flag is cleared before the view null check, so a destroyed view cannot leave
                // loading stuck at true.
                isLoadingFriendCardInfo = false;
                V view = getView();
                if (view == null) { //这里view有可能已经销毁了
                    return;
                }
                List<FriendBaseInfo> infoList = new Gson().fromJson(searchProfileResp, new TypeToken<List<FriendBaseInfo>>(){}.getType());
                getView().getRandomMeetCardInfoLoadSuccess(infoList, isLoadMoreMode);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                isLoadingFriendCardInfo = false;
                // The reported code defaults to -10086. An empty result passes its own code
                // through, and only a ReqException passes its code and steps the page back.
                int errorCode = -10086;
                if (e instanceof EmptyDataException) {
                    errorCode = ((EmptyDataException) e).getErrorCode();
                } else if (e instanceof ReqException) {
                    errorCode = ((ReqException) e).getErrorCode();
                    int currentPage = req.getPage();
                    if (currentPage > 1) {
                        req.setPage(currentPage - 1);
                    } else {
                        req.setPage(1);
                    }
                }

                V view = getView();
                if (view == null) {
                    return;
                }
                getView().getRandomFriendListInfoFailed(errorCode, isLoadMoreMode);
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * 加1
     * @param interactiveType
     * 1.like 2.nope 3.superLike
     */
    public void addSwipeCount(int interactiveType) {
        UserInteractiveRecordDao interactiveRecordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        UserInteractiveRecord record = interactiveRecordDao.getUserInteractiveRecord(FastUserUtil.getInstance().getUserDetail().getId());
        if (record == null) {
            return;
        }
        switch (interactiveType) {
            case 1:
                record.meetDayLikeTotal += 1;
                break;
            case 2:
                record.meetDayNopeTotal += 1;
                break;
            case 3:
                record.meetDaySuperLikeTotal += 1;
                break;
        }
        interactiveRecordDao.update(record);
    }

    /**
     * Undoes addSwipeCount and clamps at 0, so a total of 0 stays 0 and never goes negative.
     */
    public void reduceSwipeCount(int interactiveType) {
        int tmpCount = getView().remainingFriendCardInfo();
        if (tmpCount <= 1) { //卡片数量不超过1时，不进行swipe个数的回退
            return;
        }
        UserInteractiveRecordDao interactiveRecordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        UserInteractiveRecord record = interactiveRecordDao.getUserInteractiveRecord(FastUserUtil.getInstance().getUserDetail().getId());
        if (record == null) {
            return;
        }
        switch (interactiveType) {
            case 1:
                record.meetDayLikeTotal = Math.max(0, record.meetDayLikeTotal - 1);
                break;
            case 2:
                record.meetDayNopeTotal = Math.max(0, record.meetDayNopeTotal - 1);
                break;
            case 3:
                record.meetDaySuperLikeTotal = Math.max(0, record.meetDaySuperLikeTotal - 1);
                break;
        }
        interactiveRecordDao.update(record);
    }

    /**
     * Returns true to block the swipe. A missing view or a missing interaction record blocks,
     * while a VIP user is never limited. The record fields hold the quota and countdown state.
     */
    public boolean swipeLimitCheck() {
        V view = getView();
        if (view == null) {
            return true;
        }
        if (FastUserUtil.getInstance().isVip()) {
            return false;
        }
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        UserInteractiveRecordDao interactiveRecordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        UserInteractiveRecord record = interactiveRecordDao.getUserInteractiveRecord(userDetail.getId());
        if (record == null) {
            return true;
        }

        // With no countdown duration, any positive first or second maximum lets the swipe through
        // without counting it. Otherwise the normal countdown helper decides.
        if (record.meetSwipeCountDownTime <= 0) {
            if (record.meetFirstMaxCount > 0) {
                return false;
            }
            if (record.meetSecondMaxCount > 0) {
                return false;
            }
            return countDownOrResetCountByNormal(view, interactiveRecordDao, record);

        } else {
            // Tiered quota: the first allowance is used up before the second. Example: with maxima
            // 20 and 10, swipes 1 to 20 raise the first count, swipes 21 to 30 raise the second,
            // and the 31st starts the countdown. Each allowed step is saved at once.
            if (record.meetFirstMaxCount > 0) {
                if (record.meetFirstSwipedCount < record.meetFirstMaxCount) {
                    record.meetFirstSwipedCount++;
                    interactiveRecordDao.update(record);
                    return false;
                } else if (record.meetSecondMaxCount > 0) {
                    if (record.meetSecondSwipedCount < record.meetSecondMaxCount) {
                        record.meetSecondSwipedCount++;
                        interactiveRecordDao.update(record);
                        return false;
                    } else {  //处于倒数计时状态
                        return countDownOrResetSwipeCountByFirstCheck(view, interactiveRecordDao, record);
                    }
                } else { //处于倒数计时状态
                    return countDownOrResetSwipeCountByFirstCheck(view, interactiveRecordDao, record);
                }
            } else if (record.meetSecondMaxCount > 0) {
                if (record.meetSecondSwipedCount < record.meetSecondMaxCount) {
                    record.meetSecondSwipedCount++;
                    interactiveRecordDao.update(record);
                    return false;
                } else { //处于倒数计时状态
                    return countDownOrResetSwipeCountBySecondCheck(view, interactiveRecordDao, record);
                }
            }

            // A countdown duration is set but neither maximum is positive, so the normal helper
            // decides.
            return countDownOrResetCountByNormal(view, interactiveRecordDao, record);
        }

    }

    /**
     * 处理没有二次匹配的倒数计时状态
     */
    private boolean countDownOrResetCountByNormal(V view, UserInteractiveRecordDao interactiveRecordDao, UserInteractiveRecord record) {
        long currentTime = System.currentTimeMillis();
        if (currentTime < record.meetSwipeCountDownEndTime) {
            view.countDown(record.meetSwipeCountDownEndTime);
            return true;
        }
        record.meetSwipeCountDownEndTime = currentTime + record.meetSwipeCountDownTime;
        view.countDown(record.meetSwipeCountDownEndTime);
        interactiveRecordDao.update(record);
        return true;
    }

    /**
     * An end time of 0 means no window exists yet, so one is started and the swipe is blocked.
     * Inside the window the swipe is blocked. After it, the counts reset with the second count set
     * to 1, so the current swipe uses the first slot of the new round, and the swipe is allowed.
     */
    private boolean countDownOrResetSwipeCountBySecondCheck(V view, UserInteractiveRecordDao interactiveRecordDao, UserInteractiveRecord record) {
        long currentTime = System.currentTimeMillis();
        if (record.meetSwipeCountDownEndTime == 0) {
            record.meetSwipeCountDownEndTime = currentTime + record.meetSwipeCountDownTime;
            view.countDown(record.meetSwipeCountDownEndTime);
            interactiveRecordDao.update(record);
            return true;
        } else if (currentTime < record.meetSwipeCountDownEndTime) {
            view.countDown(record.meetSwipeCountDownEndTime);
            return true;
        } else {
            record.meetFirstSwipedCount = 0;
            record.meetSecondSwipedCount = 1;
            record.meetSwipeCountDownEndTime = 0;
            interactiveRecordDao.update(record);
            return false;
        }
    }

    /**
     * 处理有二次匹配的倒数计时状态
     */
    private boolean countDownOrResetSwipeCountByFirstCheck(V view, UserInteractiveRecordDao interactiveRecordDao, UserInteractiveRecord record) {
        long currentTime = System.currentTimeMillis();
        if (record.meetSwipeCountDownEndTime == 0) {
            record.meetSwipeCountDownEndTime = currentTime + record.meetSwipeCountDownTime;
            view.countDown(record.meetSwipeCountDownEndTime);
            interactiveRecordDao.update(record);
            return true;
        } else if (currentTime < record.meetSwipeCountDownEndTime) {
            view.countDown(record.meetSwipeCountDownEndTime);
            return true;
        } else {
            record.meetFirstSwipedCount = 1;
            record.meetSecondSwipedCount = 0;
            record.meetSwipeCountDownEndTime = 0;
            interactiveRecordDao.update(record);
            return false;
        }
    }

    /**
     * A missing user, view or record never blocks. diff is how many public photos are still
     * missing, and a null or empty list counts as none. Example: publicMinCount 3 with one photo
     * gives diff 2, so the swipe totals are checked.
     */
    public boolean publicPhotoIntercept() {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail == null) {
            return false;
        }
        V view = getView();
        if (view == null) {
            return false;
        }
        UserInteractiveRecordDao interactiveRecordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        UserInteractiveRecord record = interactiveRecordDao.getUserInteractiveRecord(userDetail.getId());
        if (record == null) {
            return false;
        }
        int publicMinCount = record.publicMinCount;
        List<String> publicPhotoList = userDetail.getPublicPicUrl();
        int diff = publicMinCount;
        if (publicPhotoList != null && !publicPhotoList.isEmpty()) {
            diff = publicMinCount - publicPhotoList.size();
        }
        if (diff <= 0) { //公共相册数量已达要求,不再拦截
            return false;
        }
        int countLimit = record.completePublicPhotoLimitNum;
        // The totals already include the current swipe. Example: with a limit of 20, 12 likes, 8
        // nopes and 1 super like sum to 21, which is above 20, so the dialog shows and the swipe
        // is blocked.
        int sum = record.meetDayLikeTotal + record.meetDayNopeTotal + record.meetDaySuperLikeTotal;
        if (sum > countLimit) {
            view.showAddPublicPhotoDialog();
            return true;
        }
        return false;
    }

    /**
     * Fetched on first use by swipeStatistics or reduceSwipeStatistics and reused afterwards.
     */
    private MeetSwipeCountDao mMeetSwipeCountDao;

    /**
     * 加1
     * @param interactiveType
     * 1.like 2.nope 3.superLike
     */
    public void swipeStatistics(int interactiveType) {
        if (mMeetSwipeCountDao == null) {
            mMeetSwipeCountDao = DB.getInstance().getAppDB().meetSwipeCountDao();
        }
        int userId = FastUserUtil.getInstance().getUserDetail().getId();
        MeetSwipeCount meetSwipeCount = mMeetSwipeCountDao.getMeetSwipeCount(userId);
        boolean isInsert = false;
        if (meetSwipeCount == null) {
            isInsert = true;
            meetSwipeCount = new MeetSwipeCount();
            meetSwipeCount.userId = userId;
            meetSwipeCount.likeTotal = 0;
            meetSwipeCount.nopeTotal = 0;
            meetSwipeCount.superLikeTotal = 0;
            meetSwipeCount.lifecycleLikeTotal = 0;
            meetSwipeCount.lifecycleNopeTotal = 0;
            meetSwipeCount.lifecycleSuperLikeTotal = 0;
            meetSwipeCount.dayLikeTotal = 0;
            meetSwipeCount.dayNopeTotal = 0;
            meetSwipeCount.daySuperLikeTotal = 0;
            meetSwipeCount.daySwipeResetLastDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }

        switch (interactiveType) {
            case 1:
                meetSwipeCount.likeTotal += 1;
                meetSwipeCount.dayLikeTotal += 1;
                meetSwipeCount.lifecycleLikeTotal += 1;
                break;
            case 2:
                meetSwipeCount.nopeTotal += 1;
                meetSwipeCount.dayNopeTotal  += 1;
                meetSwipeCount.lifecycleNopeTotal  += 1;
                break;
            case 3:
                meetSwipeCount.superLikeTotal += 1;
                meetSwipeCount.daySuperLikeTotal += 1;
                meetSwipeCount.lifecycleSuperLikeTotal += 1;
                break;
        }

        if (isInsert) {
            mMeetSwipeCountDao.insert(meetSwipeCount);
        } else {
            mMeetSwipeCountDao.update(meetSwipeCount);
        }
    }

    /**
     * 减1
     * @param interactiveType
     * 1.like 2.nope 3.superLike
     */
    public void reduceSwipeStatistics(int interactiveType) {
        // The loaded row is only used to check that one exists. The decrement itself runs through
        // DAO methods keyed by user id. An unknown type changes nothing.
        int tmpCount = getView().remainingFriendCardInfo();
        if (tmpCount <= 1) { //卡片数量不超过1时，不进行swipe个数的回退
            return;
        }
        if (mMeetSwipeCountDao == null) {
            mMeetSwipeCountDao = DB.getInstance().getAppDB().meetSwipeCountDao();
        }
        int userId = FastUserUtil.getInstance().getUserDetail().getId();
        MeetSwipeCount meetSwipeCount = mMeetSwipeCountDao.getMeetSwipeCount(userId);
        if (meetSwipeCount == null) {
            return;
        }

        switch (interactiveType) {
            case 1:
                mMeetSwipeCountDao.reduceLikeSwipeCount(userId);
                break;
            case 2:
                mMeetSwipeCountDao.reduceNopeSwipeCount(userId);
                break;
            case 3:
                mMeetSwipeCountDao.reduceSuperLikeSwipeCount(userId);
                break;
        }
    }

    /**
     * Sends the rewind for the given user id. On success the like-me unread and total counts in
     * RedDotNotification are replaced with the response values.
     */
    public void rewind(int beUserId) {
        RewindReq req = new RewindReq(beUserId);
        Observable observable  = RetrofitFactory.getInstance().create(Api.class).rewind(req.encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult nopeSwipeResult) {
                RedDotNotification.getInstance().resetLikeMeCount(nopeSwipeResult.getLikeMeUnReadTotal(), nopeSwipeResult.getLikeMeTotal());
            }

            @Override
            public void onError(Throwable e) {

            }
        }, getView().getLifecycleProvider());
    }
}
