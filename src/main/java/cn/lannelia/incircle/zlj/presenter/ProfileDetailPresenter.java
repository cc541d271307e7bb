/*
 * Handles like, nope and super-like actions on a profile detail screen and reports each outcome to
 * the view. When the view reports hot join, each action first bumps two local swipe counters and
 * runs gate checks from InteractivePresenter. If a gate stops the action, or the request fails
 * with an IOException, the counters are rolled back. Success and error callbacks update
 * mInteractiveRecord and the red-dot counts, send command messages to the other user and notify
 * the view. A fake-match decision, built from the FakeMatchStatus passed to initFakeMatchStatus
 * and a FakeMatchConfig read from Hawk, can make a like show as matched. sendMsg tags outgoing
 * chat messages with sender attributes.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.FakeMatchConfig;
import cn.lannelia.incircle.zlj.bean.FakeMatchStatus;
import cn.lannelia.incircle.zlj.bean.InteractiveRecord;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.ChatByMatchedReq;
import cn.lannelia.incircle.zlj.bean.req.Like;
import cn.lannelia.incircle.zlj.bean.req.Nope;
import cn.lannelia.incircle.zlj.bean.req.SuperLike;
import cn.lannelia.incircle.zlj.bean.resp.ChatByMatchedResp;
import cn.lannelia.incircle.zlj.bean.resp.FakeMatchConfigResp;
import cn.lannelia.incircle.zlj.bean.resp.NopeSwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.SwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.dao.MeetSwipeCountDao;
import cn.lannelia.incircle.zlj.db.dao.UserInteractiveRecordDao;
import cn.lannelia.incircle.zlj.db.entity.UserInteractiveRecord;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.presenter.contact.ProfileDetailContact;
import cn.lannelia.incircle.zlj.utils.ChannelUtil;
import cn.lannelia.incircle.zlj.utils.CmdMsgSender;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProfileDetailPresenter extends InteractivePresenter<ProfileDetailContact.View> implements ProfileDetailContact.Presenter {

    /**
     * Holds the outcome of actions on this screen (like, nope, superLike, matched); only the
     * request callbacks set these flags, and they set them only to true.
     */
    public InteractiveRecord mInteractiveRecord = new InteractiveRecord();

    /**
     * Fetched lazily on the first call to reduceSwipeStatistics and then reused.
     */
    private MeetSwipeCountDao mMeetSwipeCountDao;
    private int matchType = -1;
    /**
     * Stays null until initFakeMatchStatus receives a non-null status; while it is null,
     * isFakeMatched returns false and currentLikeTotal returns -1.
     */
    private FakeMatchStatus fakeMatchStatus;

    /**
     * Read once when the presenter is built; checkShowFakeMatchByTopPicks changes its position
     * list in place and writes it back under the same key.
     */
    private final FakeMatchConfig mFakeMatchConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);
    /**
     * Used only when the match type is not 1. It is seeded from the server status and raised by
     * one on each top-picks check, so it counts likes from 1.
     */
    private int totalLikeCount;

    /**
     * Posts an encrypted request and copies the two returned counters into RedDotNotification.
     * Errors and completion are ignored, so on failure the red-dot totals keep their earlier
     * values.
     */
    public void chatByMatched(int userId) {
        ChatByMatchedReq req = new ChatByMatchedReq(userId);
        RetrofitFactory.getInstance().create(Api.class)
                .chatByMatched(req.encrypt())
                .subscribe(new Observer<BaseResp<ChatByMatchedResp>>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(BaseResp<ChatByMatchedResp> baseResp) {
                        ChatByMatchedResp data = baseResp.getData();
                        RedDotNotification.getInstance().setMatchedUnreadTotal(data.getUnReadMatched());
                        RedDotNotification.getInstance().setMatchedTotal(data.getUnChatMatched());
                    }

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onComplete() {}
                });
    }

    // Swipe types: 1 = like, 2 = nope, 3 = super like
    public void like(int userId, String hxUserName) {
        // Records whether the local counters were bumped, so the IOException branch undoes only
        // what this call added.
        boolean isStatistics = false;
        // The counters are raised before the gates run. Each gate that returns true undoes both
        // counters and returns before any loading dialog or request, so a blocked like leaves no
        // net count.
        if (getView().isHotJoin()) {
            swipeStatistics(1);
            addSwipeCount(1);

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

            if (swipeLimitCheck()) {
                reduceSwipeStatistics(1);
                reduceSwipeCount(1);
                return;
            }
            isStatistics = true;
        }

        // Called exactly once per like because it has side effects: in top-picks mode it raises
        // totalLikeCount and may consume a stored position. The result is sent as flag 1 or 0 in
        // the request and also forces the matched UI on success.
        boolean showFakeMatch = isFakeMatched();
        Like like = new Like(userId, showFakeMatch ? 1 : 0, "user_info");
        getView().showLoadingDialog(App.getInstance(), "");
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).like(like.encrypt());
        // Effectively final copy so the anonymous callback can read the flag.
        boolean finalIsStatistics = isStatistics;
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                getView().dismissLoadingDialog();
                CmdMsgSender.getInstance().sendLikeCmdMsg(hxUserName, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(hxUserName);
                swipeResult.resetRedDotNotificationLiveData();
                mInteractiveRecord.like = true;

                // A match is shown when the server reports a system match of 1 or when the
                // fake-match decision was true. Otherwise the view only gets onLikeSuccess.
                if (swipeResult.getIsSystemMatch() == 1 || showFakeMatch) {
                    mInteractiveRecord.matched = true;
                    getView().matchedSuccess();
                    EventBus.getDefault().post(new NewMatchEvent(hxUserName, userId, swipeResult.getReadStatus()));
                } else {
                    getView().onLikeSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().dismissLoadingDialog();
                // CallBack's default error handling runs first, then the code-specific branches
                // below.
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException exception = (ReqException) e;
                    // Code 102 is handled as a match. The original error JSON is parsed as
                    // BaseResp<SwipeResult> to get the read status and counters. A like command is
                    // sent to the name in that body, and a matched command is sent to the
                    // hxUserName argument.
                    if (exception.getErrorCode() == 102) {
                        preCacheHxUserInfo(hxUserName);
                        mInteractiveRecord.like = true;
                        mInteractiveRecord.matched = true;
                        getView().matchedSuccess();

                        Gson gson = new Gson();
                        BaseResp<SwipeResult> resp = gson.fromJson(exception.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>(){}.getType());
                        SwipeResult swipeResult = resp.getData();

                        EventBus.getDefault().post(new NewMatchEvent(hxUserName, userId, swipeResult.getReadStatus()));
                        swipeResult.resetRedDotNotificationLiveData();
                        CmdMsgSender.getInstance().sendLikeCmdMsg(swipeResult.getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());

                        CmdMsgSender.getInstance().sendMatchedCMDMsg(hxUserName, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    } else {
                        String error = exception.getErrorMsg();
                        ErrorToast.show(App.getInstance(), error);
                    }
                } else if (e instanceof IOException) {
                    if (finalIsStatistics) {
                        reduceSwipeStatistics(1);
                        reduceSwipeCount(1);
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Only the public-photo gate applies to nope. Failures after the request are not rolled back,
     * and onError only logs and dismisses, without calling CallBack's default handling.
     */
    public void nope(int userId) {
        if (getView().isHotJoin()) {
            swipeStatistics(2);
            addSwipeCount(2);

            if (publicPhotoIntercept()) {
                reduceSwipeStatistics(2);
                reduceSwipeCount(2);
                return;
            }
        }

        getView().showLoadingDialog(App.getInstance(), "");
        Nope nope = new Nope(userId, "user_info");
        Observable<BaseResp<NopeSwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).nope(nope.encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult swipeResult) {
                // On success the visitor-me red-dot total is adjusted with the reduce type before
                // the view is told.
                RedDotNotification.getInstance().adjustVisitorMeTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
                mInteractiveRecord.nope = true;
                getView().dismissLoadingDialog();

                getView().nopeSuccess();
            }

            @Override
            public void onError(Throwable e) {
                L.d("nope failed");
                getView().dismissLoadingDialog();
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Only the public-photo gate applies here, and no fake-match check is made, so a super like
     * shows a match only when the server reports one.
     */
    public void superLike(int userId, String hxUserName) {
        boolean isStatistics = false;
        if (getView().isHotJoin()) {
            swipeStatistics(3);
            addSwipeCount(3);

            if (publicPhotoIntercept()) {
                reduceSwipeStatistics(3);
                reduceSwipeCount(3);
                return;
            }
            isStatistics = true;
        }

        SuperLike like = new SuperLike(userId, "user_info", 0);
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).superLike(like.encrypt());
        getView().showLoadingDialog(App.getInstance(), "");
        boolean finalIsStatistics = isStatistics;
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                getView().dismissLoadingDialog();
                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(hxUserName, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());

                swipeResult.resetRedDotNotificationLiveData();
                mInteractiveRecord.superLike = true;
                // A system match of 1 sets matched, posts a NewMatchEvent and passes true to the
                // view; anything else passes false.
                if (swipeResult.getIsSystemMatch() == 1) {
                    mInteractiveRecord.matched = true;
                    getView().superLikeSuccess(true);
                    EventBus.getDefault().post(new NewMatchEvent(hxUserName, userId, swipeResult.getReadStatus()));
                } else {
                    getView().superLikeSuccess(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException exception = (ReqException) e;
                    // Codes other than 102, 103 and 106 get only CallBack's default handling. Code
                    // 102 is treated as a full match: NewMatchEvent, both commands and
                    // superLikeSuccess(true). Code 106 marks matched locally but posts no event
                    // and calls superLikeSuccess(false).
                    switch (exception.getErrorCode()) {
                        case 102:
                            Gson gsonMatched = new Gson();
                            BaseResp<SwipeResult> resp = gsonMatched.fromJson(exception.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>(){}.getType());
                            SwipeResult swipeResult = resp.getData();
                            EventBus.getDefault().post(new NewMatchEvent(hxUserName, userId, swipeResult.getReadStatus()));
                            swipeResult.resetRedDotNotificationLiveData();
                            CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(hxUserName, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                            CmdMsgSender.getInstance().sendMatchedCMDMsg(hxUserName, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                            mInteractiveRecord.superLike = true;
                            mInteractiveRecord.matched = true;
                            getView().superLikeSuccess(true);
                            break;
                        case 103:
                            ErrorToast.show(Utils.getApp(), exception.getErrorMsg());
                            break;
                        case 106:
                            Gson gson = new Gson();
                            BaseResp<SwipeResult> resp1 = gson.fromJson(exception.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>(){}.getType());
                            SwipeResult result = resp1.getData();
                            // beforeMatchStatus 1 selects the already-matched super-like command;
                            // any other value sends the plain super-like command.
                            if (result.getBeforeMatchStatus() == 1) {
                                CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(hxUserName, result.getIsAddNum(), result.getIsAddNumPoint());
                            } else {
                                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(hxUserName, result.getIsAddNum(), result.getIsAddNumPoint());
                            }
                            result.resetRedDotNotificationLiveData();
                            mInteractiveRecord.matched = true;
                            mInteractiveRecord.superLike = true;
                            getView().superLikeSuccess(false);
                            break;
                    }
                } else if (e instanceof IOException) {
                    getView().superLikeFailed();
                    if (finalIsStatistics) {
                        reduceSwipeStatistics(3);
                        reduceSwipeCount(3);
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Lowers the stored daily total for the given type, clamped at zero: a meetDayLikeTotal of 3
     * becomes 2, and 0 stays 0. Nothing happens if the current user has no stored record. A type
     * outside 1 to 3 still writes the unchanged record back.
     */
    @Override
    public void reduceSwipeCount(int interactiveType) {
        // The DAO call runs on the calling thread.
        UserInteractiveRecordDao dao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        int id = FastUserUtil.getInstance().getUserDetail().getId();
        UserInteractiveRecord userInteractiveRecord = dao.getUserInteractiveRecord(id);
        if (userInteractiveRecord == null) {
            return;
        }
        switch (interactiveType) {
            case 1:
                userInteractiveRecord.meetDayLikeTotal = Math.max(0, userInteractiveRecord.meetDayLikeTotal - 1);
                break;
            case 2:
                userInteractiveRecord.meetDayNopeTotal = Math.max(0, userInteractiveRecord.meetDayNopeTotal - 1);
                break;
            case 3:
                userInteractiveRecord.meetDaySuperLikeTotal = Math.max(0, userInteractiveRecord.meetDaySuperLikeTotal - 1);
                break;
        }
        dao.update(userInteractiveRecord);
    }

    /**
     * Lowers the per-type swipe statistic through the DAO. It returns early when the user has no
     * MeetSwipeCount row, and a type outside 1 to 3 changes nothing.
     */
    @Override
    public void reduceSwipeStatistics(int type) {
        if (mMeetSwipeCountDao == null) {
            mMeetSwipeCountDao = DB.getInstance().getAppDB().meetSwipeCountDao();
        }
        int id = FastUserUtil.getInstance().getUserDetail().getId();
        if (mMeetSwipeCountDao.getMeetSwipeCount(id) == null) {
            return;
        }
        switch (type) {
            case 1:
                mMeetSwipeCountDao.reduceLikeSwipeCount(id);
                break;
            case 2:
                mMeetSwipeCountDao.reduceNopeSwipeCount(id);
                break;
            case 3:
                mMeetSwipeCountDao.reduceSuperLikeSwipeCount(id);
                break;
        }
    }

    /**
     * Raises the like count first, then checks whether that count is a configured position.
     * Example: with positions [3, 7] and totalLikeCount 2, the count becomes 3, entry 0 matches
     * and is removed, the config is saved, and true is returned. The next like (4) returns false.
     * The count rises even when there is no config.
     */
    public boolean checkShowFakeMatchByTopPicks() {
        totalLikeCount++;
        if (mFakeMatchConfig == null) {
            return false;
        }
        List<Integer> positions = mFakeMatchConfig.getTopPickFakesMatchPositions();
        if (positions == null) {
            return false;
        }
        // When the list has run out and the config is unlimited, more positions are appended,
        // built from the previous count, so later likes can match again.
        if (positions.isEmpty() && mFakeMatchConfig.isTopPicksUnlimited()) {
            positions.addAll(FakeMatchConfigResp.buildMoreTopPicksMatchPosition(totalLikeCount - 1));
        }
        boolean show = false;
        int index = -1;
        for (int i = 0; i < positions.size(); i++) {
            int pos = positions.get(i);
            if (pos == totalLikeCount) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            show = true;
            // index is an int, so List.remove(int) removes by position, not by the Integer value.
            positions.remove(index);
            // Saving the config keeps a consumed position from being used again after it is
            // reloaded from Hawk.
            Hawk.put("O_FAKE_MATCH_CONFIG", mFakeMatchConfig);
        }
        return show;
    }
    /**
     * Match type 1 sends the server's like total to the inherited initTotalLikeCount; any other
     * type stores it in this class's counter. A null status is ignored and the earlier state is
     * kept.
     */
    public void initFakeMatchStatus(FakeMatchStatus fakeMatchStatus) {
        if (fakeMatchStatus == null) {
            return;
        }
        this.fakeMatchStatus = fakeMatchStatus;
        int matchType = fakeMatchStatus.getMatchType();
        int likeTotal = fakeMatchStatus.getTotalLikeCount();
        if (matchType == 1) {
            initTotalLikeCount(likeTotal);
        } else {
            this.totalLikeCount = likeTotal;
        }
    }

    /**
     * Match type 1 uses the inherited checkShowFakeMatch, and any other type uses the top-picks
     * positions. Both branches may change counters, so callers should invoke this once per like.
     */
    public boolean isFakeMatched() {
        if (fakeMatchStatus == null) {
            return false;
        }
        if (fakeMatchStatus.getMatchType() == 1) {
            return checkShowFakeMatch();
        }
        return checkShowFakeMatchByTopPicks();
    }

    @Override
    public void sendMsg(EMMessage txtSendMessage, String avatar, SimpleMsgStatusCallback callback) {
        UserDetail user = FastUserUtil.getInstance().getUserDetail();
        txtSendMessage.setAttribute("isVip", FastUserUtil.getInstance().isVip());
        txtSendMessage.setAttribute("userId", user == null ? -1 : user.getId());
        txtSendMessage.setAttribute("serverTime", App.getInstance().getCurrentServerTime());
        txtSendMessage.setAttribute("nickname", user == null ? "" : user.getNickname());
        txtSendMessage.setAttribute("identity_audit_status", user == null ? 1 : user.getVerifyStatus());
        txtSendMessage.setAttribute("platform", "android");
        txtSendMessage.setAttribute("channel", ChannelUtil.getInstance().getChannel());
        txtSendMessage.setAttribute("version", AppUtils.getAppVersionName());
        txtSendMessage.setAttribute("package_name", AppUtils.getAppPackageName());
        // This replaces any status callback already on the message. Only success is forwarded, on
        // the UI thread, so callers get no signal on failure.
        txtSendMessage.setMessageStatusCallback(new SimpleMsgStatusCallback() {
            @Override
            public void onSuccess() {
                ThreadUtils.runOnUiThread(() -> {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                });
            }
        });
        EMClient.getInstance().chatManager().sendMessage(txtSendMessage);
    }

    /**
     * Returns -1 before initFakeMatchStatus. Match type 1 reads the inherited total; other types
     * return the count kept by checkShowFakeMatchByTopPicks.
     */
    @Override
    public int currentLikeTotal() {
        if (fakeMatchStatus == null) {
            return -1;
        }
        if (fakeMatchStatus.getMatchType() == 1) {
            return super.currentLikeTotal();
        } else {
            return totalLikeCount;
        }
    }

}
