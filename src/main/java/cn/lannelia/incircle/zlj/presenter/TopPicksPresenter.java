/*
 * Drives a screen with three paged lists of top picks (recently active, new, verified) and the
 * swipe actions taken on their cards (like, super like, nope), plus a matched-chat count refresh
 * and turning private mode off. Each loader reads the stored location, sets the page on its own
 * request object, sends the encrypted request, and then reports to the view and to one shared
 * ApiCallResult held in LiveData. Each swipe ends in preLoadDataCheck, which starts the matching
 * loader again once the view holds ten or fewer cards. Likes also pass through checkShowFakeMatch,
 * which counts likes against positions in a config kept in the Hawk store. initTotalLikeCount
 * seeds that count and reloads the config, so it belongs before the first like.
 */
package cn.lannelia.incircle.zlj.presenter;

import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.FakeMatchConfig;
import cn.lannelia.incircle.zlj.bean.LocationInfo;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.req.ChatByMatchedReq;
import cn.lannelia.incircle.zlj.bean.req.Like;
import cn.lannelia.incircle.zlj.bean.req.Nope;
import cn.lannelia.incircle.zlj.bean.req.SuperLike;
import cn.lannelia.incircle.zlj.bean.req.TopPicksOutsideReq;
import cn.lannelia.incircle.zlj.bean.resp.ChatByMatchedResp;
import cn.lannelia.incircle.zlj.bean.resp.FakeMatchConfigResp;
import cn.lannelia.incircle.zlj.bean.resp.NopeSwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.PrivateModeResp;
import cn.lannelia.incircle.zlj.bean.resp.SwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.TopPicksResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.presenter.contact.DiscoverTopPicksContact;
import cn.lannelia.incircle.zlj.utils.CmdMsgSender;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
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

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

public class TopPicksPresenter extends InteractivePresenter<DiscoverTopPicksContact.View>
    implements DiscoverTopPicksContact.Presenter {

  /**
   * One ApiCallResult shared by the three loaders; each changes only its own field on this object
   * and then posts the same object again with setValue, so observers always see the combined
   * state. It starts with all three lists in progress.
   */
  public MutableLiveData<ApiCallResult> mApiCallResult = new MutableLiveData<>(
      new ApiCallResult(ApiCallResult.RESULT_ING,
          ApiCallResult.RESULT_ING,
          ApiCallResult.RESULT_ING));

  /**
   * Kept across calls because each request holds the current page used for load-more; with one
   * object per list, paging one list never moves another.
   */
  public TopPicksOutsideReq mRecentlyActiveTopPicksReq = new TopPicksOutsideReq();
  public TopPicksOutsideReq mNewTopPicksReq = new TopPicksOutsideReq();
  public TopPicksOutsideReq mVerifiedPicksReq = new TopPicksOutsideReq();

  /**
   * Stops a second request for the same list while one is running; set before sending and cleared
   * first thing in both callbacks.
   */
  private boolean recentlyActiveIsLoading = false;
  private boolean newIsLoading = false;
  private boolean verifiedLoading = false;

  /**
   * Running count of likes; checkShowFakeMatch adds one before each like, and setTotalLikeCount or
   * initTotalLikeCount seed it.
   */
  private int totalLikeCount;
  /**
   * Read from the Hawk store when the presenter is built; initTotalLikeCount reads it again and
   * checkShowFakeMatch writes it back.
   */
  private FakeMatchConfig mFakeMatchConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);

  /**
   * Loads one page of recently active picks, or page 1 when isLoadMore is false. Paging example: a
   * refresh asks for page 1, two load-mores then ask for pages 2 and 3, and a failure takes the
   * page back by one so the next load-more retries the same page.
   */
  @Override
  public void getRecentlyActiveTopPicks(boolean isLoadMore) {
    if (getView() == null) {
      return;
    }
    if (recentlyActiveIsLoading) {
      return;
    }
    recentlyActiveIsLoading = true;
    // The callbacks below close over this same object, change it and post it again.
    final ApiCallResult value = mApiCallResult.getValue();
    if (value == null) {
      return;
    }
    value.setRecentlyResult(ApiCallResult.RESULT_ING);
    // Country is read from the stored location on every call, so a changed location applies to the
    // next page; a fresh LocationInfo is the fallback when nothing is stored.
    LocationInfo locationInfo = Hawk.get("O_LOCATION_INFO", new LocationInfo());
    mRecentlyActiveTopPicksReq.setRegionCountry(locationInfo.getCountryId());
    if (isLoadMore) {
      mRecentlyActiveTopPicksReq.setPage(mRecentlyActiveTopPicksReq.getPage() + 1);
    } else {
      mRecentlyActiveTopPicksReq.setPage(1);
    }
    // Page size is fixed at 20 rows.
    mRecentlyActiveTopPicksReq.setLimit(20);
    Observable<BaseResp<TopPicksResp>> baseRespObservable = RetrofitFactory.getInstance()
        .create(Api.class).getRecentlyActiveTopPicks(mRecentlyActiveTopPicksReq.encrypt());

    // The request is bound to the view's lifecycle provider, and the callback is built with the
    // current view.
    Http.getInstance()
        .request(baseRespObservable, new CallBack<TopPicksResp>(getView()) {
              @Override
              public void onNext(TopPicksResp nearbyResp) {
                // Cleared before the view check, so a detached view cannot leave this list blocked
                // for later loads.
                recentlyActiveIsLoading = false;
                DiscoverTopPicksContact.View view = getView();
                if (view == null) {
                  return;
                }
                // A successful response with no rows counts as empty data and goes to
                // onRecentlyLoadFailed instead of the success callback.
                List<TopPicksResp.TopPicks> datas = nearbyResp.getRows();
                if (!datas.isEmpty()) {
                  value.setRecentlyResult(ApiCallResult.RESULT_SUCCESS);
                  view.onRecentlyLoadSuccess(datas, isLoadMore);
                  List<String> launchRtcHXUserNames = new ArrayList<>();
                  // The stream API is only used on API level 24 and up; the loop below does the
                  // same mapping on older devices, one user name per row in row order.
                  if (Build.VERSION.SDK_INT >= 24) {
                    launchRtcHXUserNames = datas.stream()
                        .map(topPicks -> topPicks.getUser().getHxUserName())
                        .collect(Collectors.toList());
                  } else {
                    for (TopPicksResp.TopPicks topPicks : datas) {
                      launchRtcHXUserNames.add(topPicks.getUser().getHxUserName());
                    }
                  }
                  // The collected chat user names go to the inherited pre-cache step after the
                  // view already has the rows.
                  if (!launchRtcHXUserNames.isEmpty()) {
                    preCacheHxUserInfoWhenDataLoaded(launchRtcHXUserNames);
                  }
                } else {
                  value.setRecentlyResult(ApiCallResult.RESULT_SUCCESS_EMPTY_DATA);
                  view.onRecentlyLoadFailed();
                }
                // Posting the changed object again is what notifies LiveData observers of the new
                // state.
                mApiCallResult.setValue(value);
              }

              @Override
              public void onError(Throwable e) {
                recentlyActiveIsLoading = false;
                DiscoverTopPicksContact.View view = getView();
                if (view == null) {
                  return;
                }
                // EmptyDataException is recorded as empty rather than failed, so
                // ApiCallResult.isAllEmpty can become true through errors while isAllFailed stays
                // false.
                if (e instanceof EmptyDataException) {
                  value.setRecentlyResult(ApiCallResult.RESULT_SUCCESS_EMPTY_DATA);
                } else {
                  value.setRecentlyResult(ApiCallResult.RESULT_FAILED);
                }
                // Undoes the page step taken before the request; a failed load-more from page 2 to
                // 3 returns to 2, and a failed refresh leaves page 0, so a following load-more
                // asks for page 1.
                mRecentlyActiveTopPicksReq.setPage(mRecentlyActiveTopPicksReq.getPage() - 1);
                view.onRecentlyLoadFailed();
                mApiCallResult.setValue(value);
              }
            }
            , getView().getLifecycleProvider());
  }

  /**
   * Same flow as getRecentlyActiveTopPicks for the new list, with its own loading flag, request
   * object, newResult field and view callbacks.
   */
  @Override
  public void getNewTopPicks(boolean isLoadMore) {
    if (getView() == null) {
      return;
    }
    if (newIsLoading) {
      return;
    }
    newIsLoading = true;
    final ApiCallResult value = mApiCallResult.getValue();
    if (value == null) {
      return;
    }
    value.setNewResult(ApiCallResult.RESULT_ING);

    LocationInfo locationInfo = Hawk.get("O_LOCATION_INFO", new LocationInfo());
    mNewTopPicksReq.setRegionCountry(locationInfo.getCountryId());
    if (isLoadMore) {
      mNewTopPicksReq.setPage(mNewTopPicksReq.getPage() + 1);
    } else {
      mNewTopPicksReq.setPage(1);
    }
    mNewTopPicksReq.setLimit(20);
    Observable<BaseResp<TopPicksResp>> baseRespObservable = RetrofitFactory.getInstance()
        .create(Api.class).getNewTopPicks(mNewTopPicksReq.encrypt());

    Http.getInstance()
        .request(baseRespObservable, new CallBack<TopPicksResp>(getView()) {
              @Override
              public void onNext(TopPicksResp nearbyResp) {
                newIsLoading = false;
                DiscoverTopPicksContact.View view = getView();
                if (view == null) {
                  return;
                }
                List<TopPicksResp.TopPicks> datas = nearbyResp.getRows();
                if (!datas.isEmpty()) {
                  value.setNewResult(ApiCallResult.RESULT_SUCCESS);
                  view.onNewLoadSuccess(datas, isLoadMore);
                  List<String> launchRtcHXUserNames = new ArrayList<>();
                  if (Build.VERSION.SDK_INT >= 24) {
                    launchRtcHXUserNames = datas.stream()
                        .map(topPicks -> topPicks.getUser().getHxUserName())
                        .collect(Collectors.toList());
                  } else {
                    for (TopPicksResp.TopPicks topPicks : datas) {
                      launchRtcHXUserNames.add(topPicks.getUser().getHxUserName());
                    }
                  }
                  if (!launchRtcHXUserNames.isEmpty()) {
                    preCacheHxUserInfoWhenDataLoaded(launchRtcHXUserNames);
                  }
                } else {
                  value.setNewResult(ApiCallResult.RESULT_SUCCESS_EMPTY_DATA);
                  view.onNewLoadFailed();
                }
                mApiCallResult.setValue(value);
              }

              @Override
              public void onError(Throwable e) {
                newIsLoading = false;
                DiscoverTopPicksContact.View view = getView();
                if (view == null) {
                  return;
                }
                if (e instanceof EmptyDataException) {
                  value.setNewResult(ApiCallResult.RESULT_SUCCESS_EMPTY_DATA);
                } else {
                  value.setNewResult(ApiCallResult.RESULT_FAILED);
                }
                mNewTopPicksReq.setPage(mNewTopPicksReq.getPage() - 1);
                view.onNewLoadFailed();
                mApiCallResult.setValue(value);
              }
            }
            , getView().getLifecycleProvider());
  }

  /**
   * Same flow as getRecentlyActiveTopPicks for the verified list, with its own loading flag,
   * request object, verifiedResult field and view callbacks.
   */
  @Override
  public void getVerifiedTopPicks(boolean isLoadMore) {
    if (getView() == null) {
      return;
    }
    if (verifiedLoading) {
      return;
    }
    verifiedLoading = true;
    final ApiCallResult value = mApiCallResult.getValue();
    if (value == null) {
      return;
    }
    value.setVerifiedResult(ApiCallResult.RESULT_ING);

    LocationInfo locationInfo = Hawk.get("O_LOCATION_INFO", new LocationInfo());
    mVerifiedPicksReq.setRegionCountry(locationInfo.getCountryId());
    if (isLoadMore) {
      mVerifiedPicksReq.setPage(mVerifiedPicksReq.getPage() + 1);
    } else {
      mVerifiedPicksReq.setPage(1);
    }
    mVerifiedPicksReq.setLimit(20);
    Observable<BaseResp<TopPicksResp>> baseRespObservable = RetrofitFactory.getInstance()
        .create(Api.class).getVerifiedTopPicks(mVerifiedPicksReq.encrypt());

    Http.getInstance()
        .request(baseRespObservable, new CallBack<TopPicksResp>(getView()) {
              @Override
              public void onNext(TopPicksResp nearbyResp) {
                verifiedLoading = false;
                DiscoverTopPicksContact.View view = getView();
                if (view == null) {
                  return;
                }
                List<TopPicksResp.TopPicks> datas = nearbyResp.getRows();
                if (!datas.isEmpty()) {
                  value.setVerifiedResult(ApiCallResult.RESULT_SUCCESS);
                  view.onVerifiedLoadSuccess(datas, isLoadMore);

                  List<String> launchRtcHXUserNames = new ArrayList<>();
                  if (Build.VERSION.SDK_INT >= 24) {
                    launchRtcHXUserNames = datas.stream()
                        .map(topPicks -> topPicks.getUser().getHxUserName())
                        .collect(Collectors.toList());
                  } else {
                    for (TopPicksResp.TopPicks topPicks : datas) {
                      launchRtcHXUserNames.add(topPicks.getUser().getHxUserName());
                    }
                  }
                  if (!launchRtcHXUserNames.isEmpty()) {
                    preCacheHxUserInfoWhenDataLoaded(launchRtcHXUserNames);
                  }
                } else {
                  value.setVerifiedResult(ApiCallResult.RESULT_SUCCESS_EMPTY_DATA);
                  view.onVerifiedLoadFailed();
                }
                mApiCallResult.setValue(value);
              }

              @Override
              public void onError(Throwable e) {
                verifiedLoading = false;
                DiscoverTopPicksContact.View view = getView();
                if (view == null) {
                  return;
                }
                if (e instanceof EmptyDataException) {
                  value.setVerifiedResult(ApiCallResult.RESULT_SUCCESS_EMPTY_DATA);
                } else {
                  value.setVerifiedResult(ApiCallResult.RESULT_FAILED);
                }
                mVerifiedPicksReq.setPage(mVerifiedPicksReq.getPage() - 1);
                view.onVerifiedLoadFailed();
                mApiCallResult.setValue(value);
              }
            }
            , getView().getLifecycleProvider());
  }

  /**
   * Sends a super like for the pick; type names the list it came from and is passed on to
   * preLoadDataCheck. On success it sends the super-like command message with the reward counts
   * from the result, refreshes the red dots and reports a match only when the server flags a
   * system match with 1.
   */
  public void superLike(final TopPicksResp.TopPicks topPicks, final String type) {
    SuperLike superLikeReq = new SuperLike(topPicks.getUserId(), type, 0);

    Observable<BaseResp<SwipeResult>> baseRespObservable = RetrofitFactory.getInstance()
        .create(Api.class)
        .superLike(superLikeReq.encrypt());
    Http.getInstance()
        .request(baseRespObservable,
            new CallBack<SwipeResult>(getView()) {
              @Override
              public void onNext(SwipeResult swipeResult) {
                CmdMsgSender.getInstance()
                    .sendSuperLikeCmdMsg(topPicks.getUser().getHxUserName(),
                        swipeResult.getIsAddNum(),
                        swipeResult.getIsAddNumPoint());
                preLoadDataCheck(type);
                swipeResult.resetRedDotNotificationLiveData();
                if (swipeResult.getIsSystemMatch() == 1) {
                  getView().superLikeMatchedSuccess(topPicks);
                  EventBus.getDefault().post(new NewMatchEvent(
                      topPicks.getUser().getHxUserName(),
                      topPicks.getUserId(),
                      swipeResult.getReadStatus()));
                } else {
                  getView().superLikeSuccess(topPicks);
                }
              }

              @Override
              public void onError(Throwable e) {
                // The base error handling runs before the error codes below are looked at.
                super.onError(e);

                if (e instanceof ReqException) {
                  ReqException reqException = (ReqException) e;
                  final int errCode = reqException.getErrorCode();
                  // Code 102 is treated as a match, 103 shows the server message, and 106 still
                  // counts as a sent super like; any other code gets only the base handling and
                  // the preload check.
                  switch (errCode) {
                    case 102:
                      getView().superLikeMatchedSuccess(topPicks);
                      // For 102 and 106 the error body still carries a SwipeResult, so it is
                      // parsed from the raw JSON kept in the exception.
                      SwipeResult swipeResult = ((BaseResp<SwipeResult>) new Gson().fromJson(
                          reqException.getOriginJsonStr(),
                          new TypeToken<BaseResp<SwipeResult>>() {
                          }.getType())).getData();
                      swipeResult.resetRedDotNotificationLiveData();

                      EventBus.getDefault().post(new NewMatchEvent(
                          topPicks.getUser().getHxUserName(),
                          topPicks.getUserId(),
                          swipeResult.getReadStatus()));

                      // For an existing match both the already-matched super-like command and the
                      // matched command go to the other user.
                      CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(
                          topPicks.getUser().getHxUserName(),
                          swipeResult.getIsAddNum(),
                          swipeResult.getIsAddNumPoint());
                      CmdMsgSender.getInstance()
                          .sendMatchedCMDMsg(topPicks.getUser().getHxUserName(),
                              swipeResult.getIsAddNum(),
                              swipeResult.getIsAddNumPoint());
                      break;
                    case 103:
                      getView().showMsg(reqException.getErrorMsg());
                      break;
                    case 106:
                      SwipeResult swipeResult2 = ((BaseResp<SwipeResult>) new Gson().fromJson(
                          reqException.getOriginJsonStr(),
                          new TypeToken<BaseResp<SwipeResult>>() {
                          }.getType())).getData();
                      // beforeMatchStatus 1 picks the already-matched command, any other value the
                      // plain super-like command; the view hears of a plain super like in both
                      // cases.
                      if (swipeResult2.getBeforeMatchStatus() == 1) {
                        CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(
                            topPicks.getUser().getHxUserName(),
                            swipeResult2.getIsAddNum(),
                            swipeResult2.getIsAddNumPoint());
                      } else {
                        CmdMsgSender.getInstance().sendSuperLikeCmdMsg(
                            topPicks.getUser().getHxUserName(),
                            swipeResult2.getIsAddNum(),
                            swipeResult2.getIsAddNumPoint());
                      }
                      getView().superLikeSuccess(topPicks);
                      swipeResult2.resetRedDotNotificationLiveData();
                      break;
                  }
                }
                // Runs after every error, so the list refills even when the swipe failed.
                preLoadDataCheck(type);
              }
            },
            getView().getLifecycleProvider());
  }

  /**
   * Sends a pass for the pick; the result is not read, and both success and error only run the
   * preload check. onError does not call the base handler here.
   */
  public void nope(final TopPicksResp.TopPicks topPicks, final String type) {
    Nope nopeReq = new Nope(topPicks.getUserId(), type);
    //这里不需要处理匹配后的后续操作
    Observable<BaseResp<NopeSwipeResult>> baseRespObservable = RetrofitFactory.getInstance()
        .create(Api.class)
        .nope(nopeReq.encrypt());
    Http.getInstance()
        .request(baseRespObservable,
            new CallBack<NopeSwipeResult>(getView()) {
              @Override
              public void onNext(NopeSwipeResult nopeSwipeResult) {
                preLoadDataCheck(type);
              }

              @Override
              public void onError(Throwable e) {
                preLoadDataCheck(type);
              }
            },
            getView().getLifecycleProvider());
  }

  /**
   * Sends a like for the pick. The fake-match decision is made before the request, so each like
   * call moves the like count on by one, and the flag is sent with the request. The callback
   * reports a match when the server flags a system match or the flag was 1. Example: if the stored
   * positions contain 5 and this is the fifth counted like, the match is shown even when
   * isSystemMatch is 0.
   */
  public void like(final TopPicksResp.TopPicks topPicks, final String type) {
    //先添加配置，是否展示
    int showFakeMatch = checkShowFakeMatch() ? 1 : 0;
    Like likeReq = new Like(topPicks.getUserId(),
        showFakeMatch,
        type);
    Observable<BaseResp<SwipeResult>> baseRespObservable = RetrofitFactory.getInstance()
        .create(Api.class)
        .like(likeReq.encrypt());
    Http.getInstance()
        .request(baseRespObservable,
            new CallBack<SwipeResult>(getView()) {
              @Override
              public void onNext(SwipeResult swipeResult) {
                CmdMsgSender.getInstance()
                    .sendLikeCmdMsg(topPicks.getUser().getHxUserName(), swipeResult.getIsAddNum(),
                        swipeResult.getIsAddNumPoint());
                // Pre-caches only the liked user's chat info, since a match with them may open a
                // chat.
                preCacheHxUserInfo(topPicks.getUser().getHxUserName());
                preLoadDataCheck(type);
                swipeResult.resetRedDotNotificationLiveData();
                if (swipeResult.getIsSystemMatch() == 1 || showFakeMatch == 1) {
                  getView().matchedSuccess(topPicks);
                  EventBus.getDefault()
                      .post(new NewMatchEvent(topPicks.getUser().getHxUserName(),
                          topPicks.getUserId(),
                          swipeResult.getReadStatus()));
                }
              }

              @Override
              public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                  ReqException reqException = (ReqException) e;
                  // Only code 102 (already matched) is handled; parsing sits inside the try, so a
                  // body that cannot be read is just logged and the preload check below still
                  // runs.
                  if (reqException.getErrorCode() == 102) {
                    //匹配状态
                    try {
                      preCacheHxUserInfo(topPicks.getUser().getHxUserName());
                      SwipeResult swipeData = ((BaseResp<SwipeResult>) new Gson().fromJson(
                          reqException.getOriginJsonStr(),
                          new TypeToken<BaseResp<SwipeResult>>() {
                          }.getType())).getData();
                      EventBus.getDefault()
                          .post(new NewMatchEvent(topPicks.getUser().getHxUserName(),
                              topPicks.getUserId(),
                              swipeData.getReadStatus()));
                      CmdMsgSender.getInstance()
                          .sendMatchedCMDMsg(topPicks.getUser().getHxUserName(),
                              swipeData.getIsAddNum(),
                              swipeData.getIsAddNumPoint());
                      CmdMsgSender.getInstance().sendLikeCmdMsg(
                          topPicks.getUser().getHxUserName(),
                          swipeData.getIsAddNum(),
                          swipeData.getIsAddNumPoint());
                      swipeData.resetRedDotNotificationLiveData();
                      getView().matchedSuccess(topPicks);
                    } catch (Exception exception) {
                      exception.printStackTrace();
                      L.d("parse RedDotInfo Failed when request like");
                    }
                  }
                }
                preLoadDataCheck(type);
              }
            },
            getView().getLifecycleProvider());
  }

  /**
   * Refills the list named by type ("new", "verified" or "active") once the view holds ten or
   * fewer cards. With cards left it loads the next page at once; with none it reloads page 1 after
   * 1500 ms. Example: 7 cards left in "new" gives getNewTopPicks(true) without delay, and 0 left
   * gives getNewTopPicks(false) after 1.5 s. Any other type string starts no load but still
   * reaches the loading-state step.
   */
  public void preLoadDataCheck(String type) {
    int total = getView().getCurrentDataCount(type);
    if (total <= 10) {
      switch (type) {
        case "new":
          // Runs on the UI thread through ThreadUtils, and total is captured when the check is
          // made, not when the task runs.
          ThreadUtils.runOnUiThreadDelayed(() -> {
            getNewTopPicks(total != 0);
          }, total != 0 ? 0 : 1500);
          break;
        case "verified":
          ThreadUtils.runOnUiThreadDelayed(() -> {
            getVerifiedTopPicks(total != 0);
          }, total != 0 ? 0 : 1500);

          break;
        case "active":
          ThreadUtils.runOnUiThreadDelayed(() -> {
            getRecentlyActiveTopPicks(total != 0);
          }, total != 0 ? 0 : 1500);
          break;
      }

      if (getView().isAllEmpty()) {
        //提升体验，如果清空的话，仍然显示loading
        getView().setViewStatusByPreLoad(MultiStateView.ViewState.LOADING);
      }
    }
  }

  /**
   * Sets the like count only; unlike initTotalLikeCount it does not reload the fake-match config.
   */
  public void setTotalLikeCount(int totalLikeCount) {
    this.totalLikeCount = totalLikeCount;
  }

  /**
   * Adds one to the like count, then returns true only when the new count is one of the stored
   * positions. A matched position is removed, so each position fires once. Example: positions [3,
   * 8] and a count of 2 become a count of 3, the method returns true and the list becomes [8].
   * With no config or no list it returns false after counting.
   */
  @Override
  public boolean checkShowFakeMatch() {
    totalLikeCount++;
    if (mFakeMatchConfig == null) {
      return false;
    }
    List<Integer> topPickFakesMatchPositions = mFakeMatchConfig.getTopPickFakesMatchPositions();
    if (topPickFakesMatchPositions == null) {
      return false;
    }
    if (topPickFakesMatchPositions.isEmpty() && mFakeMatchConfig.isTopPicksUnlimited()) {
      // positions used up: generate further ones after the current count
      topPickFakesMatchPositions.addAll(
          FakeMatchConfigResp.buildMoreTopPicksMatchPosition(totalLikeCount - 1));
    }
    int index = -1;
    for (int i = 0; i < topPickFakesMatchPositions.size(); i++) {
      // get(i) unboxes to int here, so positions are compared by value.
      if (topPickFakesMatchPositions.get(i) == totalLikeCount) {
        index = i;
        break;
      }
    }
    if (index != -1) {
      // remove(int) removes by index, so the position just matched is the one taken out.
      topPickFakesMatchPositions.remove(index);
    }
    // Saved even when nothing matched, so positions added above are kept for later calls.
    Hawk.put("O_FAKE_MATCH_CONFIG", mFakeMatchConfig);

    return index != -1;
  }

  /**
   * Returns the same counter as currentLikeTotal.
   */
  public int getSwipedLikeCount() {
    return totalLikeCount;
  }

  /**
   * Asks the server for matched-chat counts and writes the unread total and the not-yet-chatted
   * total into the RedDotNotification singleton; errors get only the base handling.
   */
  public void chatByMatched(int userId) {
    ChatByMatchedReq req = new ChatByMatchedReq(userId);

    Observable<BaseResp<ChatByMatchedResp>> baseRespObservable
        = RetrofitFactory.getInstance().create(Api.class).chatByMatched(req.encrypt());

    Http.getInstance().request(baseRespObservable, new CallBack<ChatByMatchedResp>(getView()) {
          @Override
          public void onNext(ChatByMatchedResp matchedResp) {
            RedDotNotification.getInstance()
                .setMatchedUnreadTotal(matchedResp.getUnReadMatched());
            RedDotNotification.getInstance()
                .setMatchedTotal(matchedResp.getUnChatMatched());
          }
        }

        , getView().getLifecycleProvider());
  }

  /**
   * Sends only the base parameters to the private-mode endpoint, copies the returned flag into the
   * locally stored user detail when one exists, then refreshes FastUserUtil; the toast appears
   * only when the returned flag is 1.
   */
  public void turnOffPrivateMode() {
    ApiBaseParams req = new ApiBaseParams();

    Observable<BaseResp<PrivateModeResp>> baseRespObservable =
        RetrofitFactory.getInstance().create(
            Api.class).setPrivateMode(req.encrypt());

    Http.getInstance().request(baseRespObservable, new CallBack<PrivateModeResp>(getView()) {
          @Override
          public void onNext(PrivateModeResp resp) {
            UserDetail userDetail = getUserDetailByLocal();
            if (userDetail != null) {
              userDetail.setPrivateMode(resp.getIsPrivateMode());
              saveUserDetail(userDetail);
            }

            FastUserUtil.getInstance().refreshData();
            if (resp.getIsPrivateMode() == 1) {
              ToastUtils.showLong(Utils.getApp().getString(R.string.private_has_been_closed));
            }
          }
        }

        , getView().getLifecycleProvider());
  }

  @Override
  public int currentLikeTotal() {
    return totalLikeCount;
  }

  /**
   * Seeds the like count and reloads the fake-match config from the Hawk store, so later
   * checkShowFakeMatch calls count from this value and use the latest stored positions.
   */
  @Override
  public void initTotalLikeCount(int totalLikeCount) {
    this.totalLikeCount = totalLikeCount;
    mFakeMatchConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);
  }

  /**
   * Holds one load state per list, each taking one of the four codes below; the presenter changes
   * it in place and posts it through mApiCallResult.
   */
  static public class ApiCallResult {

    static final public int RESULT_SUCCESS = 1;
    static final public int RESULT_ING = 2;
    static final public int RESULT_SUCCESS_EMPTY_DATA = 3;
    static final public int RESULT_FAILED = 4;

    private int recentlyResult;
    private int newResult;
    private int verifiedResult;

    public ApiCallResult(int recentlyResult, int newResult, int verifiedResult) {
      this.recentlyResult = recentlyResult;
      this.newResult = newResult;
      this.verifiedResult = verifiedResult;
    }

    public int getRecentlyResult() {
      return recentlyResult;
    }

    public void setRecentlyResult(int recentlyResult) {
      this.recentlyResult = recentlyResult;
    }

    public int getNewResult() {
      return newResult;
    }

    public void setNewResult(int newResult) {
      this.newResult = newResult;
    }

    public int getVerifiedResult() {
      return verifiedResult;
    }

    public void setVerifiedResult(int verifiedResult) {
      this.verifiedResult = verifiedResult;
    }

    /**
     * Codes run from 1 to 4, so the sum reaches 12 only when all three are RESULT_FAILED; for
     * example 4 + 4 + 3 = 11 gives false.
     */
    public boolean isAllFailed() {
      return recentlyResult + newResult + verifiedResult
          == RESULT_FAILED * 3;
    }

    /**
     * True only when every list finished with no rows, whether from an empty response or an
     * EmptyDataException.
     */
    public boolean isAllEmpty() {
      return recentlyResult == RESULT_SUCCESS_EMPTY_DATA
          && newResult == RESULT_SUCCESS_EMPTY_DATA
          && verifiedResult == RESULT_SUCCESS_EMPTY_DATA;
    }
  }
}
