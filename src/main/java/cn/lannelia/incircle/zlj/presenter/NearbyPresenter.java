package cn.lannelia.incircle.zlj.presenter;

import androidx.databinding.ObservableArrayList;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.LocationInfo;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.ChatByMatchedReq;
import cn.lannelia.incircle.zlj.bean.req.FriendCardInfoReq;
import cn.lannelia.incircle.zlj.bean.req.Like;
import cn.lannelia.incircle.zlj.bean.req.Nope;
import cn.lannelia.incircle.zlj.bean.req.SuperLike;
import cn.lannelia.incircle.zlj.bean.resp.ChatByMatchedResp;
import cn.lannelia.incircle.zlj.bean.resp.FriendBaseInfo;
import cn.lannelia.incircle.zlj.bean.resp.NopeSwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.SwipeResult;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.presenter.contact.NearbyContact;
import cn.lannelia.incircle.zlj.utils.CmdMsgSender;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for the nearby-users list. It owns the list (data), which the view's adapter shows
 * through a list-changed callback, and sends like, nope and super like for a card.
 */
public class NearbyPresenter extends InteractivePresenter<NearbyContact.View> implements NearbyContact.Presenter {

    public ObservableArrayList<FriendBaseInfo> data = new ObservableArrayList<>();

    private boolean isLoadingNearby = false;

    /**
     * pullToRefresh true loads page 1 in place of the list; false appends the next page.
     */
    @Override
    public void getNearbyData(boolean pullToRefresh, FriendCardInfoReq req) {
        if (isLoadingNearby) {
            return;
        }
        isLoadingNearby = true;
        // Location and admin area come from the cached location, as in getFriendCardInfo.
        LocationInfo locationInfo = Hawk.get("O_LOCATION_INFO", new LocationInfo());
        req.setLat(locationInfo.getLat() + "");
        req.setLng(locationInfo.getLng() + "");
        req.setAdminAreaParams(locationInfo);
        if (pullToRefresh) {
            req.setPage(1);
        } else {
            req.setPage(req.getPage() + 1);
        }
        Observable<BaseResp<List<FriendBaseInfo>>> observable = RetrofitFactory.getInstance().create(Api.class).nearBy(req.encrypt());
        Http.getInstance().request(observable, new CallBack<List<FriendBaseInfo>>(getView()) {
            @Override
            public void onNext(List<FriendBaseInfo> friendBaseInfos) {
                isLoadingNearby = false;
                if (pullToRefresh) {
                    data.clear();
                }
                data.addAll(friendBaseInfos);
                getView().onNearByLoadSuccess();
            }

            @Override
            public void onError(Throwable e) {
                isLoadingNearby = false;
                if (!pullToRefresh) {
                    req.setPage(Math.max(req.getPage() - 1, 1));
                }
                if (e instanceof EmptyDataException) {
                    getView().onNearByLoadFailed(1);
                } else if (e instanceof ReqException) {
                    super.onError(e);
                    getView().onNearByLoadFailed(((ReqException) e).getErrorCode());
                } else {
                    super.onError(e);
                    getView().onNearByLoadFailed(404);
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void like(FriendBaseInfo friend) {
        Like like = new Like(friend.getId(), 0, "nearby");
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).like(like.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                CmdMsgSender.getInstance().sendLikeCmdMsg(friend.getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(friend.getHxUserName());
                swipeResult.resetRedDotNotificationLiveData();
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().matchedSuccess(friend);
                    EventBus.getDefault().post(new NewMatchEvent(friend.getHxUserName(), friend.getId(), swipeResult.getReadStatus()));
                }
                preLoadCheck();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // For a like, only 102 counts as a match.
                if (e instanceof ReqException && ((ReqException) e).getErrorCode() == 102) {
                    ReqException reqException = (ReqException) e;
                    preCacheHxUserInfo(friend.getHxUserName());
                    getView().matchedSuccess(friend);
                    BaseResp<SwipeResult> resp = new Gson().fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                    }.getType());
                    SwipeResult matchedResult = resp.getData();
                    EventBus.getDefault().post(new NewMatchEvent(friend.getHxUserName(), friend.getId(), matchedResult.getReadStatus()));
                    matchedResult.resetRedDotNotificationLiveData();
                    CmdMsgSender.getInstance().sendLikeCmdMsg(friend.getHxUserName(), matchedResult.getIsAddNum(), matchedResult.getIsAddNumPoint());
                    CmdMsgSender.getInstance().sendMatchedCMDMsg(friend.getHxUserName(), matchedResult.getIsAddNum(), matchedResult.getIsAddNumPoint());
                }
                preLoadCheck();
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void superLike(FriendBaseInfo friend) {
        SuperLike superLike = new SuperLike(friend.getId(), "nearby", 0);
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).superLike(superLike.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(friend.getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                swipeResult.resetRedDotNotificationLiveData();
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().superLikeMatchedSuccess(friend);
                    EventBus.getDefault().post(new NewMatchEvent(friend.getHxUserName(), friend.getId(), swipeResult.getReadStatus()));
                } else {
                    getView().superLikeSuccess(friend);
                }
                preLoadCheck();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    switch (reqException.getErrorCode()) {
                        case 102: {
                            getView().superLikeMatchedSuccess(friend);
                            BaseResp<SwipeResult> resp = new Gson().fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                            }.getType());
                            SwipeResult matchedResult = resp.getData();
                            EventBus.getDefault().post(new NewMatchEvent(friend.getHxUserName(), friend.getId(), matchedResult.getReadStatus()));
                            matchedResult.resetRedDotNotificationLiveData();
                            CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(friend.getHxUserName(), matchedResult.getIsAddNum(), matchedResult.getIsAddNumPoint());
                            CmdMsgSender.getInstance().sendMatchedCMDMsg(friend.getHxUserName(), matchedResult.getIsAddNum(), matchedResult.getIsAddNumPoint());
                            break;
                        }
                        case 103:
                            getView().showMsg(reqException.getErrorMsg());
                            break;
                        case 106: {
                            BaseResp<SwipeResult> resp = new Gson().fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                            }.getType());
                            SwipeResult alreadyResult = resp.getData();
                            if (alreadyResult.getBeforeMatchStatus() == 1) {
                                CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(friend.getHxUserName(), alreadyResult.getIsAddNum(), alreadyResult.getIsAddNumPoint());
                            } else {
                                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(friend.getHxUserName(), alreadyResult.getIsAddNum(), alreadyResult.getIsAddNumPoint());
                            }
                            getView().superLikeSuccess(friend);
                            alreadyResult.resetRedDotNotificationLiveData();
                            break;
                        }
                    }
                }
                preLoadCheck();
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void nope(FriendBaseInfo friend) {
        Nope nope = new Nope(friend.getId(), "nearby");
        Observable<BaseResp<NopeSwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).nope(nope.encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult swipeResult) {
                preLoadCheck();
            }

            @Override
            public void onError(Throwable e) {
                preLoadCheck();
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Refills the list with the view's current filter: an empty list reloads page 1; 6 or fewer
     * cards load the next page, for VIP users only, as the view allows paging only for them.
     */
    @Override
    public void preLoadCheck() {
        NearbyContact.View view = getView();
        if (view == null) {
            return;
        }
        if (data.isEmpty()) {
            getNearbyData(true, view.currentFilter());
        } else if (data.size() <= 6 && FastUserUtil.getInstance().isVip()) {
            getNearbyData(false, view.currentFilter());
        }
    }

    @Override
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
}
