/*
 * Loads the paged list of users who liked the current user and handles the current user's super
 * like, like and nope on its entries, passing results to the view and keeping the like-me and
 * matched counters in RedDotNotification in step. getLikedMeInfo reuses one request object:
 * load-more advances its page and server time, and a failure rolls the page back, while isLoading
 * stops loads from overlapping. Every swipe action calls preLoadDataCheck on both success and
 * error, and after a one-second delay that check pages further when the view's list runs low.
 * Match outcomes also post a NewMatchEvent on EventBus and send command messages through
 * CmdMsgSender.
 */
package cn.lannelia.incircle.zlj.presenter;

import androidx.lifecycle.Lifecycle;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.ChatByMatchedReq;
import cn.lannelia.incircle.zlj.bean.req.DiscoverLikeMeReq;
import cn.lannelia.incircle.zlj.bean.req.HasBeenLockedReq;
import cn.lannelia.incircle.zlj.bean.req.Like;
import cn.lannelia.incircle.zlj.bean.req.Nope;
import cn.lannelia.incircle.zlj.bean.req.SuperLike;
import cn.lannelia.incircle.zlj.bean.resp.ChatByMatchedResp;
import cn.lannelia.incircle.zlj.bean.resp.LikeMeResp;
import cn.lannelia.incircle.zlj.bean.resp.NopeSwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.SwipeResult;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.exception.UserBlockedException;
import cn.lannelia.incircle.zlj.presenter.contact.DiscoverLikesContact;
import cn.lannelia.incircle.zlj.utils.CmdMsgSender;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kennyc.view.MultiStateView;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.ReqFunc;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class LikeMePresenter extends InteractivePresenter<DiscoverLikesContact.View> implements DiscoverLikesContact.Presenter {

    /**
     * Set before a request and cleared in both onNext and onError; while it is true,
     * getLikedMeInfo returns at once, so repeated load-more triggers collapse into one request.
     */
    private boolean isLoading = false;
    /**
     * Server time from the latest like-me response, captured in the flatMap step; only load-more
     * requests send it back, while a refresh sends 0.
     */
    private long mServerTime = 0;


    /**
     * Shared across every load and changed in place, so page and server time carry over from one
     * call to the next.
     */
    private final DiscoverLikeMeReq req = new DiscoverLikeMeReq(1, 10, 0);

    /**
     * A refresh resets to page 1 with server time 0. A load-more moves, for example, from page 2
     * to page 3 with the last server time. If it fails, onError puts the page back to 2, or to 1
     * for a refresh.
     */
    @Override
    public void getLikedMeInfo(boolean isLoadMore) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (isLoadMore) {
            req.setPage(req.getPage() + 1);
            req.setServerTime(mServerTime);
        } else {
            req.setServerTime(0);
            req.setPage(1);
        }
        // The flag is 1 only for VIP users, which matches clearRedDot, where only VIP users get
        // their unread count reset after a load.
        req.setClearUnread(FastUserUtil.getInstance().isVip() ? 1 : 0);
        // The encrypted request runs on IO, the result arrives on the main thread, and the
        // subscription is dropped when the view's lifecycle reaches ON_DESTROY.
        RetrofitFactory.getInstance().create(Api.class)
                .getLikeMe(req.encrypt())
                .flatMap(new ReqFunc<LikeMeResp>() {
                    @Override
                    public Observable<LikeMeResp> apply(BaseResp<LikeMeResp> resp) throws Exception {
                        // Recorded before ReqFunc unwraps the response, so the next load-more has
                        // it.
                        mServerTime = resp.getServerTime();
                        return super.apply(resp);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(getView().getLifecycleProvider().bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new CallBack<LikeMeResp>(getView()){

                    @Override
                    public void onNext(LikeMeResp likeMeResp) {
                        // Cleared before the view callback, so a load the view starts from inside
                        // that callback is not dropped by the guard.
                        isLoading = false;
                        getView().onLikeMeLoadSuccess(likeMeResp, isLoadMore);
                        clearRedDot();
                        // Both counters are replaced with the unread and total values the server
                        // returned.
                        RedDotNotification.getInstance().resetLikeMeCount(likeMeResp.getUnRead(), likeMeResp.getTotal());
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        // On a request error, the view gets the server code and both like-me
                        // counters are reset. Only negative codes also reach CallBack's default
                        // error handling.
                        if (e instanceof ReqException) {
                            ReqException reqException = (ReqException)e;
                            final int errNo = reqException.getErrorCode();
                            getView().onLikeMeLoadFailed(errNo);
                            RedDotNotification.getInstance().adjustLikeMeTotal(RedDotNotification.ADJUST_TYPE_RESET);
                            RedDotNotification.getInstance().adjustLikeMeUnreadTotal(RedDotNotification.ADJUST_TYPE_RESET);
                            if(errNo < 0){
                                super.onError(e);
                            }
                        } else if(e instanceof UserBlockedException){
                            getView().onError(e);
                        } else {
                           // Any other failure reports the fixed code -10086 to the view.
                           getView().onLikeMeLoadFailed(-10086);
                        }
                        // Undoes the page step taken at the start, so a retried load-more asks for
                        // the same page again.
                        req.setPage(isLoadMore ? req.getPage() - 1 : 1);
                    }

                });
    }

    public void clearRedDot() {
        if(FastUserUtil.getInstance().isVip()){
            RedDotNotification.getInstance().adjustLikeMeUnreadTotal(RedDotNotification.ADJUST_TYPE_RESET);

        }
    }

    /**
     * Sends a super like tagged with the "like_me" source. On success, isSystemMatch == 1 picks
     * the matched callback and a NewMatchEvent; any other value gets the plain success callback.
     */
    public void superLike(LikeMeResp.LikeMe likeMe) {
        SuperLike req = new SuperLike(likeMe.getUserId(),"like_me", 0);

        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .superLike(req.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {

            @Override
            public void onNext(SwipeResult swipeResult) {
                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(likeMe.getUser().getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preLoadDataCheck();
                swipeResult.resetRedDotNotificationLiveData();
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().superLikeMatchedSuccess(likeMe);
                    EventBus.getDefault().post(new NewMatchEvent(likeMe.getUser().getHxUserName(),likeMe.getUserId(),swipeResult.getReadStatus()));
                } else {
                    getView().superLikeSuccess(likeMe);
                }
            }

            @Override
            public void onError(Throwable e) {
                // CallBack's base handling runs first, and the code-specific handling below
                // follows.
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException required = (ReqException) e;
                    int errNo = required.getErrorCode();
                    SwipeResult result = null;
                    // The error body is parsed again as a SwipeResult. If parsing fails, result
                    // stays null, and later steps that need it are skipped.
                    try {
                        BaseResp<SwipeResult> baseResp = new Gson().fromJson(required.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                        }.getType());
                        result = baseResp.getData();
                    } catch (Exception jsonException) {
                    }

                    // For code 106 nothing happens unless the body parsed. beforeMatchStatus == 1
                    // sends the already-matched command, and any other value sends the normal
                    // super-like command. The view is told of success in both cases.
                    if (errNo == 106) {
                        if (result != null) {
                            if(result.getBeforeMatchStatus() == 1) {
                                CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(likeMe.getUser().getHxUserName(), result.getIsAddNum(), result.getIsAddNumPoint());
                            } else {
                                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(likeMe.getUser().getHxUserName(), result.getIsAddNum(), result.getIsAddNumPoint());
                            }
                            getView().superLikeSuccess(likeMe);
                            result.resetRedDotNotificationLiveData();
                        }
                    } else if (errNo == 103) {
                        getView().showMsg(required.getErrorMsg());
                    } else if (errNo == 102) {
                        // For code 102 the view is told of a match even when the body did not
                        // parse. The command messages, event and counter refresh need the parsed
                        // result.
                        getView().superLikeMatchedSuccess(likeMe);
                        if (result != null) {
                            CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(likeMe.getUser().getHxUserName(), result.getIsAddNum(), result.getIsAddNumPoint());
                            CmdMsgSender.getInstance().sendMatchedCMDMsg(likeMe.getUser().getHxUserName(), result.getIsAddNum(), result.getIsAddNumPoint());
                            EventBus.getDefault().post(new NewMatchEvent(likeMe.getUser().getHxUserName(), likeMe.getUserId(), result.getReadStatus()));
                            result.resetRedDotNotificationLiveData();
                        }
                    }
                }
                // Runs for every error, including ones that are not ReqException.
                preLoadDataCheck();
            }
        }, getView().getLifecycleProvider());
    }


    /**
     * Sends a like tagged with the "like_me" source. Without a system match, the view gets no
     * callback, and only the command message, caching, preload check and counter refresh happen.
     */
    public void like(LikeMeResp.LikeMe likeMe) {
        Like req = new Like(likeMe.getUserId(), 0, "like_me");

        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .like(req.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {

            @Override
            public void onNext(SwipeResult swipeResult) {
                CmdMsgSender.getInstance().sendLikeCmdMsg(likeMe.getUser().getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(likeMe.getUser().getHxUserName());
                preLoadDataCheck();
                swipeResult.resetRedDotNotificationLiveData();
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().matchedSuccess(likeMe);
                    EventBus.getDefault().post(new NewMatchEvent(likeMe.getUser().getHxUserName(),likeMe.getUserId(),swipeResult.getReadStatus()));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException required = (ReqException) e;
                    int errNo = required.getErrorCode();
                    SwipeResult result = null;
                    try {
                        BaseResp<SwipeResult> baseResp = new Gson().fromJson(required.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                        }.getType());
                        result = baseResp.getData();
                    } catch (Exception jsonException) {
                    }
                    // Only code 102 gets special handling here. Every other error gets only the
                    // base handling and the preload check.
                    if (errNo == 102) {
                        preCacheHxUserInfo(likeMe.getUser().getHxUserName());
                        getView().matchedSuccess(likeMe);
                        if (result != null) {
                            result.resetRedDotNotificationLiveData();
                            CmdMsgSender.getInstance().sendLikeCmdMsg(likeMe.getUser().getHxUserName(), result.getIsAddNum(), result.getIsAddNumPoint());
                            CmdMsgSender.getInstance().sendMatchedCMDMsg(likeMe.getUser().getHxUserName(), result.getIsAddNum(), result.getIsAddNumPoint());
                            EventBus.getDefault().post(new NewMatchEvent(likeMe.getUser().getHxUserName(),likeMe.getUserId(),result.getReadStatus()));
                        }
                    }
                }
                preLoadDataCheck();
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Runs one second later on the UI thread and returns if the view is gone by then. With 0 items
     * it shows loading and pages further. With 1 to 6 items it pages further only if the total is
     * above 6: for example, 4 shown and total 12 loads, but total 5 does not. The isLoading guard
     * absorbs checks that overlap.
     */
    public void preLoadDataCheck() {
        ThreadUtils.runOnUiThreadDelayed(() -> {
            DiscoverLikesContact.View view = getView();
            if (view == null) return;
            final int currentDataCount = view.currentDataCount();
            if (currentDataCount == 0) {
                view.setViewStatusByPreLoad(MultiStateView.ViewState.LOADING);
                getLikedMeInfo(true);
            } else if (currentDataCount <= 6) {
                //加载更多
                if (RedDotNotification.getInstance().getLikeMeTotal() > 6) {
                    getLikedMeInfo(true);
                }
            }
        }, 1000L);
    }

    /**
     * Sends a nope tagged with "like_me" and replaces both like-me counters with the values in the
     * response. onError is overridden without calling the base handler, so errors only trigger the
     * preload check.
     */
    public void nope(LikeMeResp.LikeMe likeMe) {
        Nope req = new Nope(likeMe.getUserId(), "like_me");

        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .nope(req.encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {

            @Override
            public void onNext(NopeSwipeResult swipeResult) {
                RedDotNotification.getInstance().resetLikeMeCount(swipeResult.getLikeMeUnReadTotal(), swipeResult.getLikeMeTotal());
                preLoadDataCheck();
            }

            @Override
            public void onError(Throwable e) {
                preLoadDataCheck();
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Local counter change only: it applies the reduce adjustment to the like-me total and sends
     * no request.
     */
    public void consumeTotalLikeCount() {
        RedDotNotification.getInstance().adjustLikeMeTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
    }

    /**
     * A userId of -1 is skipped. The response and any error are both discarded, since the empty
     * onError replaces the base handling.
     */
    @Override
    public void hasBeenLocked(int userId) {
        if (userId == -1) {
            return;
        }
        HasBeenLockedReq req = new HasBeenLockedReq(userId, "liked_me");
        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .hasBeenLocked(req.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String resp) {

            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Refreshes the matched counters from the response: the unread count comes from
     * getUnReadMatched and the total from getUnChatMatched. Errors fall through to CallBack's
     * default handling.
     */
    public void chatByMatched(int userId) {
        ChatByMatchedReq req = new ChatByMatchedReq(userId);
        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .chatByMatched(req.encrypt());
        Http.getInstance().request(observable, new CallBack<ChatByMatchedResp>(getView()) {

            @Override
            public void onNext(ChatByMatchedResp chatByMatchedResp) {
                RedDotNotification.getInstance().setMatchedUnreadTotal(chatByMatchedResp.getUnReadMatched());
                RedDotNotification.getInstance().setMatchedTotal(chatByMatchedResp.getUnChatMatched());
            }
        }, getView().getLifecycleProvider());
    }


}
