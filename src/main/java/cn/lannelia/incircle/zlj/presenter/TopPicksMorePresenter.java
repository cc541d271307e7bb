/*
 * Loads pages of top-pick profiles for one list type, sends the user's like, super-like and nope
 * swipes on them to the server, and reports the results to a view. The list type given at
 * construction chooses which of three paging requests getData and the refill logic drive. Each
 * fetch fills in a request, serializes and encrypts it, and hands the returned rows or an error
 * code to the view. After every swipe response the presenter asks the view how many cards remain
 * and fetches more when few are left. A running swipe counter, seeded by the caller and compared
 * with positions from a locally stored fake-match config, decides whether a like is sent flagged
 * as a fake match.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.FakeMatchConfig;
import cn.lannelia.incircle.zlj.bean.LocationInfo;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.ChatByMatchedReq;
import cn.lannelia.incircle.zlj.bean.req.Like;
import cn.lannelia.incircle.zlj.bean.req.Nope;
import cn.lannelia.incircle.zlj.bean.req.SuperLike;
import cn.lannelia.incircle.zlj.bean.req.TopPicksInsideReq;
import cn.lannelia.incircle.zlj.bean.resp.ChatByMatchedResp;
import cn.lannelia.incircle.zlj.bean.resp.FakeMatchConfigResp;
import cn.lannelia.incircle.zlj.bean.resp.NopeSwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.SwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.TopPicksResp;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.presenter.contact.TopPicksMoreContact;
import cn.lannelia.incircle.zlj.utils.CmdMsgSender;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.kennyc.view.MultiStateView;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A single isLoading flag is shared by the three fetch methods. A fetch started while another is
 * pending is dropped, not queued, and the refill logic relies on that to avoid overlapping page
 * requests.
 */
public class TopPicksMorePresenter extends InteractivePresenter<TopPicksMoreContact.View> implements TopPicksMoreContact.Presenter {
    /**
     * Set before a page request and cleared in both callbacks. Because all three fetch methods
     * share it, a call made while any of them is pending returns without doing anything.
     */
    private boolean isLoading = false;
    /**
     * Each request object keeps its own page number between calls, which is how load-more knows
     * which page to ask for next.
     */
    public TopPicksInsideReq mRecentlyActiveTopPicksReq = new TopPicksInsideReq();
    public TopPicksInsideReq mNewTopPicksReq = new TopPicksInsideReq();
    public TopPicksInsideReq mVerifiedPicksReq = new TopPicksInsideReq();
    /**
     * Expected to be active, new or verified. Any other value makes getData and delayLoadData do
     * nothing.
     */
    private final String dataType;
    /**
     * Loaded from Hawk. It is null when nothing is stored, and then checkShowFakeMatch always
     * returns false.
     */
    private FakeMatchConfig mFakeMatchConfig;
    /**
     * Counts calls to checkShowFakeMatch on top of the starting total passed in. Only like calls
     * it, so nope and super-like leave the count unchanged.
     */
    private int swipedCount;

    public TopPicksMorePresenter(String dataType, int mCurrentTotalLike) {
        this.swipedCount = mCurrentTotalLike;
        this.dataType = dataType;
        // Read once here; initTotalLikeCount reloads it.
        mFakeMatchConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getRecentlyActiveTopPicks(boolean isLoadMore) {
        // Returns before isLoading is touched, so a missing view never leaves the flag set.
        if (getView() == null) {
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;
        // When no location is stored, the region country comes from a freshly built LocationInfo.
        LocationInfo mLocationInfo = Hawk.get("O_LOCATION_INFO", new LocationInfo());
        mRecentlyActiveTopPicksReq.setRegionCountry(mLocationInfo.getCountryId());
        mRecentlyActiveTopPicksReq.setLimit(16);
        // Load-more advances the stored page before sending. A fresh load restarts at page 1,
        // which also makes getReqJsonStr refresh surplusClearTotal.
        if (isLoadMore) {
            mRecentlyActiveTopPicksReq.setPage(mRecentlyActiveTopPicksReq.getPage() + 1);
        } else {
            mRecentlyActiveTopPicksReq.setPage(1);
        }
        String jsonStr = getReqJsonStr(mRecentlyActiveTopPicksReq);
        // The encrypted JSON string is the only argument the endpoint receives.
        Observable<BaseResp<TopPicksResp>> observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .getRecentlyActiveTopPicks(jsonStr);
        Http.getInstance().request(observable, new CallBack<TopPicksResp>(getView()) {
            @Override
            public void onNext(TopPicksResp topPicksResp) {
                // Cleared before the view check, so later fetches can still run after the view is
                // gone.
                isLoading = false;
                TopPicksMoreContact.View view = getView();
                if (view == null) {
                    return;
                }
                // A successful response with no rows reaches the view the same way as an
                // empty-data error, with code 1.
                if (!topPicksResp.getRows().isEmpty()) {
                    view.onTopPicksLoadSuccess(topPicksResp.getRows(), isLoadMore);
                } else {
                    view.onTopPicksLoadFailed(1);
                }
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                TopPicksMoreContact.View view = getView();
                if (view == null) {
                    return;
                }
                // Every failure undoes the page advance, with a floor of 1. If page 3 fails, the
                // page goes back to 2 and the next load-more asks for 3 again; if page 1 fails, it
                // stays at 1. Empty data reports code 1, and anything else reports 404.
                if (e instanceof EmptyDataException) {
                    view.onTopPicksLoadFailed(1);
                    mRecentlyActiveTopPicksReq.setPage(Math.max(mRecentlyActiveTopPicksReq.getPage() - 1, 1));
                } else {
                    mRecentlyActiveTopPicksReq.setPage(Math.max(mRecentlyActiveTopPicksReq.getPage() - 1, 1));
                    view.onTopPicksLoadFailed(404);
                }
            }
        }, getView().getLifecycleProvider());
    }

    private String getReqJsonStr(TopPicksInsideReq mRecentlyActiveTopPicksReq) {
        // Only the first page picks up the view's current surplusClearTotal. Later pages send
        // whatever value the request already holds.
        if (mRecentlyActiveTopPicksReq.getPage() == 1) {
            mRecentlyActiveTopPicksReq.setSurplusClearTotal(getView().surplusClearTotal());
        }
        String jsonStr;
        Gson gson;
        // Non-VIP users serialize every field with a default Gson. VIP users get a Gson that skips
        // any field named surplusClearTotal, so the field is left out of their JSON.
        if (!FastUserUtil.getInstance().isVip()) {
            gson = new Gson();
        } else {
            GsonBuilder gb = new GsonBuilder();
            gb.setExclusionStrategies(new ExclusionStrategy() {
                  @Override
                  public boolean shouldSkipField(FieldAttributes f) {
                      return f.getName().equals("surplusClearTotal");
                  }

                  @Override
                  public boolean shouldSkipClass(Class<?> clazz) {
                      return false;
                  }
              });
            gson = gb.create();
        }
        // The request object encrypts its own JSON text, and the encrypted string is what the API
        // call receives.
        jsonStr = mRecentlyActiveTopPicksReq.encrypt(gson.toJson(mRecentlyActiveTopPicksReq));
        return jsonStr;
    }

    /**
     * Follows the same flow as getRecentlyActiveTopPicks, using its own request object and
     * endpoint. Because isLoading is shared, it won't start while a fetch of another type is
     * pending.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void getNewTopPicks(boolean isLoadMore) {
        if (getView() == null) {
            return;
        }

        if (isLoading) {
            return;
        }
        isLoading = true;
        LocationInfo mLocationInfo = Hawk.get("O_LOCATION_INFO", new LocationInfo());
        mNewTopPicksReq.setRegionCountry(mLocationInfo.getCountryId());
        mNewTopPicksReq.setLimit(16);
        if (isLoadMore) {
            mNewTopPicksReq.setPage(mNewTopPicksReq.getPage() + 1);
        } else {
            mNewTopPicksReq.setPage(1);
        }
        String jsonStr = getReqJsonStr(mNewTopPicksReq);
        Observable<BaseResp<TopPicksResp>> observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .getNewTopPicks(jsonStr);
        Http.getInstance().request(observable, new CallBack<TopPicksResp>(getView()) {
            @Override
            public void onNext(TopPicksResp topPicksResp) {
                isLoading = false;
                TopPicksMoreContact.View view = getView();
                if (view == null) {
                    return;
                }
                if (!topPicksResp.getRows().isEmpty()) {
                    view.onTopPicksLoadSuccess(topPicksResp.getRows(), isLoadMore);
                } else {
                    view.onTopPicksLoadFailed(1);
                }
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                TopPicksMoreContact.View view = getView();
                if (view == null) {
                    return;
                }
                // On either failure the page goes back one, never below 1, so a retried load-more
                // requests the same page again.
                if (e instanceof EmptyDataException) {
                    view.onTopPicksLoadFailed(1);
                    mNewTopPicksReq.setPage(Math.max(mNewTopPicksReq.getPage() - 1, 1));
                } else {
                    view.onTopPicksLoadFailed(404);
                    mNewTopPicksReq.setPage(Math.max(mNewTopPicksReq.getPage() - 1, 1));
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Follows the same flow as the other two fetch methods, with its own request object, paging
     * state and endpoint.
     */
    @Override
    public void getVerifiedTopPicks(boolean isLoadMore) {
        if (getView() == null) {
            return;
        }

        if (isLoading) {
            return;
        }
        isLoading = true;
        LocationInfo mLocationInfo = Hawk.get("O_LOCATION_INFO", new LocationInfo());
        mVerifiedPicksReq.setRegionCountry(mLocationInfo.getCountryId());
        mVerifiedPicksReq.setLimit(16);
        if (isLoadMore) {
            mVerifiedPicksReq.setPage(mVerifiedPicksReq.getPage() + 1);
        } else {
            mVerifiedPicksReq.setPage(1);
        }
        String jsonStr = getReqJsonStr(mVerifiedPicksReq);
        Observable<BaseResp<TopPicksResp>> observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .getVerifiedTopPicks(jsonStr);
        Http.getInstance().request(observable, new CallBack<TopPicksResp>(getView()) {
            @Override
            public void onNext(TopPicksResp topPicksResp) {
                isLoading = false;
                TopPicksMoreContact.View view = getView();
                if (view == null) {
                    return;
                }
                if (!topPicksResp.getRows().isEmpty()) {
                    view.onTopPicksLoadSuccess(topPicksResp.getRows(), isLoadMore);
                } else {
                    view.onTopPicksLoadFailed(1);
                }
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                TopPicksMoreContact.View view = getView();
                if (view == null) {
                    return;
                }
                if (e instanceof EmptyDataException) {
                    view.onTopPicksLoadFailed(1);
                    mVerifiedPicksReq.setPage(Math.max(mVerifiedPicksReq.getPage() - 1, 1));
                } else {
                    mVerifiedPicksReq.setPage(Math.max(mVerifiedPicksReq.getPage() - 1, 1));
                    view.onTopPicksLoadFailed(404);
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Sends a super-like for the given pick, tagged with this presenter's list type. The third
     * constructor argument is always 0.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void superLike(TopPicksResp.TopPicks topPicks) {
        SuperLike superLike = new SuperLike(topPicks.getUserId(), dataType, 0);
        Observable<BaseResp<SwipeResult>> like = RetrofitFactory.getInstance()
                .create(Api.class)
                .superLike(superLike.encrypt());
        Http.getInstance().request(like, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                // Messages the picked user, runs the remaining-card check and resets red-dot data
                // before telling the view which outcome applies.
                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(topPicks.getUser().getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                checkCurrentDataAndLoadNewData();
                swipeResult.resetRedDotNotificationLiveData();
                // An isSystemMatch of 1 is shown as a match and announced on the EventBus with the
                // pick's chat name, user id and read status. Any other value gives a plain
                // super-like success.
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().superLikeMatchedSuccess(topPicks);
                    EventBus.getDefault().post(new NewMatchEvent(topPicks.getUser().getHxUserName(), topPicks.getUserId(), swipeResult.getReadStatus()));
                } else {
                    getView().superLikeSuccess(topPicks);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Base error handling runs first. The cases below handle responses that arrive as
                // errors but still carry a SwipeResult in the raw response body.
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    switch (reqException.getErrorCode()) {
                        // Code 102 is handled as a match. The view is told first; then the body's
                        // data is parsed from the raw JSON so the match event can be posted, red
                        // dots reset, and both an already-matched super-like message and a matched
                        // message sent.
                        case 102:

                            getView().superLikeMatchedSuccess(topPicks);
                            SwipeResult swipeResult = ((BaseResp<SwipeResult>) new Gson()
                                    .fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                                    }.getType()))
                                                .getData();
                            EventBus.getDefault().post(new NewMatchEvent(topPicks.getUser().getHxUserName(), topPicks.getUserId(), swipeResult.getReadStatus()));
                            swipeResult.resetRedDotNotificationLiveData();
                            CmdMsgSender.getInstance()
                                        .sendSuperLikeAlreadyMatchedCMDMsg(topPicks.getUser()
                                                                                   .getHxUserName(),
                                                                           swipeResult.getIsAddNum(),
                                                                           swipeResult.getIsAddNumPoint());
                            CmdMsgSender.getInstance()
                                        .sendMatchedCMDMsg(topPicks.getUser().getHxUserName(),
                                                           swipeResult.getIsAddNum(),
                                                           swipeResult.getIsAddNumPoint());
                            break;
                        // The body is parsed the same way. A beforeMatchStatus of 1 selects the
                        // already-matched super-like message and any other value the plain
                        // super-like message; in both cases the view sees a normal super-like
                        // success.
                        case 106:
                            swipeResult = ((BaseResp<SwipeResult>) new Gson()
                                    .fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                                    }.getType()))
                                                .getData();
                            if (swipeResult.getBeforeMatchStatus() == 1) {
                                CmdMsgSender.getInstance()
                                            .sendSuperLikeAlreadyMatchedCMDMsg(topPicks.getUser()
                                                                                       .getHxUserName(),
                                                                               swipeResult.getIsAddNum(),
                                                                               swipeResult.getIsAddNumPoint());
                            } else {
                                CmdMsgSender.getInstance()
                                            .sendSuperLikeCmdMsg(topPicks.getUser().getHxUserName(),
                                                                 swipeResult.getIsAddNum(),
                                                                 swipeResult.getIsAddNumPoint());
                            }
                            getView().superLikeSuccess(topPicks);
                            swipeResult.resetRedDotNotificationLiveData();
                            break;
                        // Shows the server's error message to the user.
                        case 103:
                            getView().showMsg(reqException.getErrorMsg());
                            break;
                        default:
                            break;
                    }
                }
                // Runs for every error, including codes not handled above and errors that are not
                // ReqException, so the card list is still topped up.
                checkCurrentDataAndLoadNewData();
            }
        }, getView().getLifecycleProvider());
    }

    @SuppressWarnings({"rawtypes"})
    public void nope(TopPicksResp.TopPicks topPicks) {
        // Sends a pass on the pick. The result is not read, and success and failure both only
        // trigger the remaining-card check.
        Nope nope = new Nope(topPicks.getUserId(), dataType);
        Observable<BaseResp<NopeSwipeResult>> c = RetrofitFactory.getInstance()
                .create(Api.class)
                .nope(nope.encrypt());
        Http.getInstance().request(c, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult swipeResult) {
                checkCurrentDataAndLoadNewData();
            }

            @Override
            public void onError(Throwable e) {
                checkCurrentDataAndLoadNewData();
            }
        }, getView().getLifecycleProvider());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void like(TopPicksResp.TopPicks topPicks) {
        // Every like advances the swipe counter through this call. The resulting decision is sent
        // to the server as 1 or 0.
        boolean showFakeMatch = checkShowFakeMatch();
        int isFakeMatch = showFakeMatch ? 1 : 0;
        Like like = new Like(topPicks.getUserId(), isFakeMatch, dataType);
        Observable<BaseResp<SwipeResult>> c = RetrofitFactory.getInstance()
                .create(Api.class)
                .like(like.encrypt());
        Http.getInstance().request(c, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                CmdMsgSender.getInstance()
                            .sendLikeCmdMsg(topPicks.getUser().getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                // Calls preCacheHxUserInfo with the same chat name the like message was sent to.
                preCacheHxUserInfo(topPicks.getUser().getHxUserName());
                checkCurrentDataAndLoadNewData();
                swipeResult.resetRedDotNotificationLiveData();
                // The view shows a match when the server reports one or when this like was flagged
                // as fake. The fake case relies on the local flag, not on anything in the
                // response.
                if (swipeResult.getIsSystemMatch() == 1 || isFakeMatch == 1) {
                    getView().matchedSuccess(topPicks);
                    EventBus.getDefault().post(new NewMatchEvent(topPicks.getUser().getHxUserName(), topPicks.getUserId(), swipeResult.getReadStatus()));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Base error handling runs first, then code 102 is treated as a match built from
                // the raw error body.
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    switch (reqException.getErrorCode()) {
                        case 102:
                            // The parsing is wrapped, so a malformed body only logs and skips the
                            // rest of this branch, while the refill check below still runs.
                            try {
                                preCacheHxUserInfo(topPicks.getUser().getHxUserName());
                                String errorJsonStr = reqException.getOriginJsonStr();
                                SwipeResult swipeResult = ((BaseResp<SwipeResult>) new Gson()
                                        .fromJson(errorJsonStr, new TypeToken<BaseResp<SwipeResult>>() {
                                        }.getType()))
                                                    .getData();
                                EventBus.getDefault().post(new NewMatchEvent(topPicks.getUser().getHxUserName(), topPicks.getUserId(), swipeResult.getReadStatus()));
                                // This like message goes to the chat name carried in the response
                                // body, while the matched message and the event use the pick's own
                                // name.
                                CmdMsgSender.getInstance()
                                            .sendLikeCmdMsg(swipeResult.getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                                CmdMsgSender.getInstance()
                                            .sendMatchedCMDMsg(topPicks.getUser().getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                                swipeResult.resetRedDotNotificationLiveData();
                                getView().matchedSuccess(topPicks);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                L.d("parse RedDotInfo Failed when request like");
                            }
                            break;
                        default:
                            break;
                    }
                }
                checkCurrentDataAndLoadNewData();
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Decides from the view's current card count. With 0 cards the view switches to its loading
     * state and a load follows after a delay; with 1 to 10 cards more are loaded at once; with
     * more than 10 nothing happens. For example, a nope that leaves 8 cards triggers a load-more
     * of the next page.
     */
    public void checkCurrentDataAndLoadNewData() {
        int currentDataCount = getView().getCurrentDataCount();
        if (currentDataCount == 0) {
            getView().showViewStateByCheckData(MultiStateView.ViewState.LOADING);
            delayLoadData();
        } else if (currentDataCount <= 10) {
            delayLoadData();
        }
    }

    /**
     * Reads the count again. With 0 cards it waits 1500 ms on the UI thread and requests page 1
     * fresh. With any other count it posts at once with load-more set. A call that lands while a
     * fetch is pending is dropped by isLoading.
     */
    public void delayLoadData() {
        int dataTotal = getView().getCurrentDataCount();
        // List types other than active, new and verified schedule nothing.
        switch (dataType) {
            case "active":
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    getRecentlyActiveTopPicks(dataTotal != 0);
                }, dataTotal == 0 ? 1500 : 0);
                break;
            case "new":
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    getNewTopPicks(dataTotal != 0);
                }, dataTotal == 0 ? 1500 : 0);
                break;
            case "verified":
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    getVerifiedTopPicks(dataTotal != 0);
                }, dataTotal == 0 ? 1500 : 0);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the same value as currentLikeTotal.
     */
    public int getSwipedCount() {
        return swipedCount;
    }

    /**
     * Increments the counter before any check, so the count moves even when no config is loaded.
     * It then looks for the new count in the config's position list. If the count goes from 4 to 5
     * and the positions are [5, 9], 5 is found, removed and true is returned; the next call makes
     * the count 6, finds nothing and returns false.
     */
    @Override
    public boolean checkShowFakeMatch() {
        swipedCount += 1;
        if (mFakeMatchConfig == null) {
            return false;
        }
        List<Integer> shouldFakeMatchedPositions = mFakeMatchConfig.getTopPickFakesMatchPositions();
        if (shouldFakeMatchedPositions == null) {
            return false;
        }

        //无限模式下位置用完时,从当前滑动次数之后重新生成假匹配位置
        if (shouldFakeMatchedPositions.isEmpty() && mFakeMatchConfig.isTopPicksUnlimited()) {
            // Passes the count from before this swipe, because swipedCount was already incremented
            // above. The new positions are appended to the same list that the loop below searches.
            int curSwipedCount = swipedCount - 1;
            shouldFakeMatchedPositions.addAll(FakeMatchConfigResp.buildMoreTopPicksMatchPosition(curSwipedCount));
        }
        int shouldFakeMatchIndex = -1;
        // Stops at the first matching entry, so only that one is removed and a duplicate copy
        // stays in the list.
        for (int i = 0; i < shouldFakeMatchedPositions.size(); i++) {
            Integer shouldFakeMatchPosition = shouldFakeMatchedPositions.get(i);
            if (shouldFakeMatchPosition == swipedCount) {
                shouldFakeMatchIndex = i;
                break;
            }
        }
        if (shouldFakeMatchIndex != -1) {
            shouldFakeMatchedPositions.remove(shouldFakeMatchIndex);
            return true;
        }
        return false;
    }

    /**
     * Asks the server for matched-chat counts and copies them into the RedDotNotification
     * singleton: unReadMatched becomes the unread matched total and unChatMatched the matched
     * total. Errors get only the base CallBack handling.
     */
    @SuppressWarnings("rawtypes")
    public void chatByMatched(int userId) {
        ChatByMatchedReq chatByMatchedReq = new ChatByMatchedReq(userId);
        Observable<BaseResp<ChatByMatchedResp>> observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .chatByMatched(chatByMatchedReq.encrypt());
        Http.getInstance()
            .request(observable, new CallBack<ChatByMatchedResp>(getView()) {
                @Override
                public void onNext(ChatByMatchedResp chatByMatchedResp) {
                    RedDotNotification.getInstance().setMatchedUnreadTotal(chatByMatchedResp.getUnReadMatched());
                    RedDotNotification.getInstance().setMatchedTotal(chatByMatchedResp.getUnChatMatched());
                }
            }, getView().getLifecycleProvider());
    }

    /**
     * Dispatches on the list type. Unlike delayLoadData, it lets the caller choose between a fresh
     * load and load-more, and it adds no delay.
     */
    public void getData(boolean isLoadMore) {
        switch (dataType) {
            case "active":
                getRecentlyActiveTopPicks(isLoadMore);
                break;
            case "new":
                getNewTopPicks(isLoadMore);
                break;
            case "verified":
                getVerifiedTopPicks(isLoadMore);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the running swipe counter: the seed passed in plus the likes counted here.
     */
    @Override
    public int currentLikeTotal() {
        return swipedCount;
    }

    /**
     * Resets the counter and reloads the fake-match config from Hawk, so later likes compare the
     * new total against the stored positions.
     */
    @Override
    public void initTotalLikeCount(int totalLikeCount) {
        this.swipedCount = totalLikeCount;
        mFakeMatchConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);
    }
}
