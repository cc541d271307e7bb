/*
 * Presenter for the visitors list: it loads pages of visitor records into the view and sends like,
 * super-like and nope swipes on a single visitor. A shared request object holds the current page,
 * and an isLoading flag stops list loads from overlapping. After a swipe, preLoadCheck counts the
 * cards the view still holds and either reloads from page one after a delay or fetches the next
 * page. Responses also update the RedDotNotification counters, post a NewMatchEvent when a swipe
 * produces a match, and send command messages through CmdMsgSender.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.ChatByMatchedReq;
import cn.lannelia.incircle.zlj.bean.req.HasBeenLockedReq;
import cn.lannelia.incircle.zlj.bean.req.Like;
import cn.lannelia.incircle.zlj.bean.req.Nope;
import cn.lannelia.incircle.zlj.bean.req.SuperLike;
import cn.lannelia.incircle.zlj.bean.req.VisitorsMyLikeReq;
import cn.lannelia.incircle.zlj.bean.resp.ChatByMatchedResp;
import cn.lannelia.incircle.zlj.bean.resp.NopeSwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.SwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.VisitorsMeResp;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.presenter.contact.VisitorsContact;
import cn.lannelia.incircle.zlj.utils.CmdMsgSender;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kennyc.view.MultiStateView;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.core.Observable;

import org.greenrobot.eventbus.EventBus;

public class VisitorsPresenter extends InteractivePresenter<VisitorsContact.View> implements VisitorsContact.Presenter {
    /**
     * Set before each list request and cleared in both onNext and onError; while it is true,
     * further getVisitors calls are dropped rather than queued, including load-more calls from
     * preLoadCheck.
     */
    private boolean isLoading = false;
    /**
     * Reused for every list request, so the page number carries over between calls; it starts at
     * page 1.
     */
    private final VisitorsMyLikeReq req = new VisitorsMyLikeReq(1, 10);

    @Override
    public void getVisitors(final boolean isLoadMore) {
        // Without a view nothing is requested, which also keeps the getLifecycleProvider call at
        // the end from running on null.
        if (getView() == null) return;
        if (isLoading) return;
        isLoading = true;
        // Load-more advances from the last requested page (page 3 becomes 4); a refresh always
        // restarts at page 1.
        if (isLoadMore) {
            req.setPage(req.getPage() + 1);
        } else {
            req.setPage(1);
        }
        // encrypt is called after the page is set, so the request carries the updated page.
        Observable<BaseResp<VisitorsMeResp>> observable = RetrofitFactory.getInstance().create(Api.class).getVisitorsMe(req.encrypt());
        Http.getInstance().request(observable, new CallBack<VisitorsMeResp>(getView()) {
            @Override
            public void onNext(VisitorsMeResp topPicksResp) {
                isLoading = false;
                VisitorsContact.View view = getView();
                if (view == null) return;
                // An empty row list is reported to the view with code 1, the same code used for
                // EmptyDataException below.
                if (!topPicksResp.getRows().isEmpty()) {
                    view.onVisitorsLoadSuccess(topPicksResp.getRows(), isLoadMore);
                } else {
                    view.onVisitorsLoadFailed(1);
                }

                // Counters are only written when the total is positive; a zero total leaves the
                // previous red-dot values in place.
                int total = topPicksResp.getTotal();
                if (total > 0) {
                    RedDotNotification.getInstance().setVisitor(topPicksResp.getUnread(), topPicksResp.getTotal());
                }
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                VisitorsContact.View view = getView();
                if (view == null) return;
                // This branch rolls the page back itself and returns early, so the shared rollback
                // at the end does not run twice.
                if (e instanceof EmptyDataException) {
                    view.onVisitorsLoadFailed(1);
                    if (isLoadMore) req.setPage(Math.max(req.getPage() - 1, 1));
                    return;
                } else if (e instanceof ReqException) {
                    ReqException e1 = (ReqException) e;
                    view.onVisitorsLoadFailed(e1.getErrorCode());
                    // Codes 105 and 106 clear both the visitor total and the unread visitor
                    // counter.
                    switch (e1.getErrorCode()) {
                        case 105:
                        case 106:
                            RedDotNotification.getInstance().adjustVisitorMeTotal(RedDotNotification.ADJUST_TYPE_RESET);
                            RedDotNotification.getInstance().adjustVisitorMeUnreadTotal(RedDotNotification.ADJUST_TYPE_RESET);
                            break;
                    }
                } else {
                    // Any other error gets the base callback's handling first, then the view sees
                    // code 404.
                    super.onError(e);
                    view.onVisitorsLoadFailed(404);
                }
                // A failed load-more undoes its page increment so a retry asks for the same page;
                // for example, page 2 fails and req goes back to 1, and Math.max never lets it
                // drop below 1.
                if (isLoadMore) {
                    req.setPage(Math.max(req.getPage() - 1, 1));
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void hasBeenLocked(int userId) {
        // A userId of -1 sends nothing; for other ids, both the response and any error are
        // ignored.
        if (userId == -1) {
            return;
        }
        // This local req shadows the field, so the list's page state is untouched.
        HasBeenLockedReq req = new HasBeenLockedReq(userId, "visitors");
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).hasBeenLocked(req.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String resp) {

            }

            @Override
            public void onError(Throwable e) {

            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Super-likes one visitor. On success the visitor is marked with isLike 2, the super-like
     * command message is sent, and the reply's counters are applied before the match result is
     * checked.
     */
    public void superLike(VisitorsMeResp.VisitorMe visitorMe) {
        SuperLike superLike = new SuperLike(visitorMe.getSysUserId(), "visitor_me", 0);
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).superLike(superLike.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                visitorMe.setIsLike(2);
                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(visitorMe.getUser().getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                swipeResult.resetRedDotNotificationLiveData();
                // An isSystemMatch value of 1 means the swipe made a match. preLoadCheck runs on
                // this path and after every error, but not after a plain super-like success.
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().superLikeMatchedSuccess(visitorMe);
                    EventBus.getDefault().post(new NewMatchEvent(visitorMe.getUser().getHxUserName(), visitorMe.getSysUserId(), swipeResult.getReadStatus()));
                    preLoadCheck();
                } else {
                    getView().superLikeSuccess(visitorMe);
                }
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first for every error, then the error code picks any extra
                // handling; preLoadCheck runs after every branch.
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    switch (reqException.getErrorCode()) {
                        // Code 102 counts as a match. The raw error JSON is parsed again as
                        // BaseResp<SwipeResult> to get the read status and counters, and both the
                        // already-matched super-like message and the matched message are sent.
                        case 102:
                            getView().superLikeMatchedSuccess(visitorMe);
                            Gson gson = new Gson();
                            BaseResp<SwipeResult> resp = gson.fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                            }.getType());
                            SwipeResult matchedLower = resp.getData();
                            EventBus.getDefault().post(new NewMatchEvent(visitorMe.getUser().getHxUserName(), visitorMe.getSysUserId(), matchedLower.getReadStatus()));
                            matchedLower.resetRedDotNotificationLiveData();
                            CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(visitorMe.getUser().getHxUserName(), matchedLower.getIsAddNum(), matchedLower.getIsAddNumPoint());
                            CmdMsgSender.getInstance().sendMatchedCMDMsg(visitorMe.getUser().getHxUserName(), matchedLower.getIsAddNum(), matchedLower.getIsAddNumPoint());
                            break;
                        case 103:
                            getView().showMsg(reqException.getErrorMsg());
                            break;
                        // For code 106, the re-parsed beforeMatchStatus decides the message: 1
                        // sends the already-matched super-like message, anything else sends the
                        // plain super-like message. Either way the view is told it was a plain
                        // super-like success.
                        case 106:
                            gson = new Gson();
                            resp = gson.fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                            }.getType());
                            SwipeResult alreadyMatchedLower = resp.getData();
                            if (alreadyMatchedLower.getBeforeMatchStatus() == 1) {
                                CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(
                                        visitorMe.getUser().getHxUserName(),
                                        alreadyMatchedLower.getIsAddNum(), alreadyMatchedLower.getIsAddNumPoint());
                            } else {
                                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(
                                        visitorMe.getUser().getHxUserName(),
                                        alreadyMatchedLower.getIsAddNum(), alreadyMatchedLower.getIsAddNumPoint());
                            }
                            getView().superLikeSuccess(visitorMe);

                            alreadyMatchedLower.resetRedDotNotificationLiveData();
                            break;

                    }
                }
                preLoadCheck();
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Likes one visitor. On success the visitor is marked with isLike 1, the like message is sent,
     * and the visitor's chat user info is cached before the match check.
     */
    public void like(VisitorsMeResp.VisitorMe visitorMe) {
        Like like = new Like(visitorMe.getSysUserId(), 0, "visitor_me");
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).like(like.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                visitorMe.setIsLike(1);
                CmdMsgSender.getInstance().sendLikeCmdMsg(visitorMe.getUser().getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(visitorMe.getUser().getHxUserName());
                swipeResult.resetRedDotNotificationLiveData();
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().matchedSuccess(visitorMe);
                    EventBus.getDefault().post(new NewMatchEvent(visitorMe.getUser().getHxUserName(), visitorMe.getSysUserId(), swipeResult.getReadStatus()));
                    // As with super-like, only the match path triggers preLoadCheck on success.
                    preLoadCheck();
                } else {
                    getView().onLikeSuccess(visitorMe);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    // Code 102 is handled as a match from the error body. The like message is
                    // addressed to the name in the parsed response, while the matched message goes
                    // to the visitor's own name.
                    if (reqException.getErrorCode() == 102) {
                        preCacheHxUserInfo(visitorMe.getUser().getHxUserName());
                        getView().matchedSuccess(visitorMe);
                        Gson gson = new Gson();
                        BaseResp<SwipeResult> resp = gson.fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                        }.getType());
                        SwipeResult matchedLower = resp.getData();
                        EventBus.getDefault().post(new NewMatchEvent(visitorMe.getUser().getHxUserName(), visitorMe.getSysUserId(), matchedLower.getReadStatus()));
                        matchedLower.resetRedDotNotificationLiveData();
                        CmdMsgSender.getInstance().sendLikeCmdMsg(matchedLower.getHxUserName(), matchedLower.getIsAddNum(), matchedLower.getIsAddNumPoint());
                        CmdMsgSender.getInstance().sendMatchedCMDMsg(visitorMe.getUser().getHxUserName(), matchedLower.getIsAddNum(), matchedLower.getIsAddNumPoint());
                    } else {
                        // Any other failure, with or without a ReqException, is reported through
                        // onLikeFailed.
                        getView().onLikeFailed(visitorMe);
                    }
                } else {
                    getView().onLikeFailed(visitorMe);
                }
                preLoadCheck();
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Dismisses one visitor. There is no view callback; a success lowers the visitor total by one
     * adjustment, and both outcomes call preLoadCheck.
     */
    public void nope(VisitorsMeResp.VisitorMe visitorMe) {
        Nope nope = new Nope(visitorMe.getSysUserId(), "visitor_me");
        Observable<BaseResp<NopeSwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).nope(nope.encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult swipeResult) {
                preLoadCheck();
                RedDotNotification.getInstance().adjustVisitorMeTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
            }

            @Override
            public void onError(Throwable e) {
                preLoadCheck();
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Decides from the view's remaining card count whether to fetch more. For example, 0 cards
     * shows the loading state and refreshes after 1500 ms; 4 cards with a visitor total of 20
     * loads the next page; 4 cards with a total of 5, or 7 cards, does nothing. A view must be
     * attached, since getView is used here without a null check.
     */
    public void preLoadCheck() {
        int views = getView().currentDataCount();
        if (views == 0) {
            getView().showViewStateByCheckData(MultiStateView.ViewState.LOADING);
            // This runs later on the UI thread, where getVisitors checks again for a missing view
            // or a load already in progress.
            ThreadUtils.runOnUiThreadDelayed(() -> getVisitors(false), 1500);
        } else if (views <= 6 && RedDotNotification.getInstance().getVisitorMeTotal() > 6) {
            getVisitors(true);
        }
    }

    /**
     * Sends a chat-by-match request for the given user. On success the matched unread and matched
     * totals are overwritten with the response values; errors only get the default CallBack
     * handling.
     */
    public void chatByMatched(int sysUserId) {
        ChatByMatchedReq req = new ChatByMatchedReq(sysUserId);
        Observable<BaseResp<ChatByMatchedResp>> observable = RetrofitFactory.getInstance().create(Api.class).chatByMatched(req.encrypt());
        Http.getInstance().request(observable, new CallBack<ChatByMatchedResp>(getView()) {
            @Override
            public void onNext(ChatByMatchedResp chatByMatchedResp) {
                RedDotNotification.getInstance().setMatchedUnreadTotal(chatByMatchedResp.getUnReadMatched());
                RedDotNotification.getInstance().setMatchedTotal(chatByMatchedResp.getUnChatMatched());
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Lowers the local visitor total by one adjustment without any network call.
     */
    public void consumeTotalLikeCount() {
        RedDotNotification.getInstance().adjustVisitorMeTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
    }


}
