package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.ChatByMatchedReq;
import cn.lannelia.incircle.zlj.bean.req.HasBeenLockedReq;
import cn.lannelia.incircle.zlj.bean.req.Nope;
import cn.lannelia.incircle.zlj.bean.req.SuperLike;
import cn.lannelia.incircle.zlj.bean.req.VisitorsMyLikeReq;
import cn.lannelia.incircle.zlj.bean.resp.ChatByMatchedResp;
import cn.lannelia.incircle.zlj.bean.resp.MyLikeResp;
import cn.lannelia.incircle.zlj.bean.resp.NopeSwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.SwipeResult;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.presenter.contact.MyLikeContact;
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

/**
 * Presenter for the list of users I liked: paging, nope and super like on a card, and keeping the
 * red-dot my-like total in step. Modelled on VisitorsPresenter.
 */
public class MyLikePresenter extends InteractivePresenter<MyLikeContact.View> implements MyLikeContact.Presenter {
    private boolean isLoading = false;
    private final VisitorsMyLikeReq req = new VisitorsMyLikeReq(1, 10);

    @Override
    public void getMyLike(final boolean isLoadMore) {
        if (getView() == null) return;
        if (isLoading) return;
        isLoading = true;
        if (isLoadMore) {
            req.setPage(req.getPage() + 1);
        } else {
            req.setPage(1);
        }
        Observable<BaseResp<MyLikeResp>> observable = RetrofitFactory.getInstance().create(Api.class).getMyLike(req.encrypt());
        Http.getInstance().request(observable, new CallBack<MyLikeResp>(getView()) {
            @Override
            public void onNext(MyLikeResp myLikeResp) {
                isLoading = false;
                MyLikeContact.View view = getView();
                if (view == null) return;
                // An empty page shows the "no likes yet, go match" state (105), the same one the
                // screen shows when its last card leaves.
                if (myLikeResp.getRows() != null && !myLikeResp.getRows().isEmpty()) {
                    view.onMyLikeLoadSuccess(myLikeResp.getRows(), isLoadMore);
                } else {
                    view.onMyLikeLoadFailed(105);
                }
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                MyLikeContact.View view = getView();
                if (view == null) return;
                if (e instanceof EmptyDataException) {
                    view.onMyLikeLoadFailed(105);
                    if (isLoadMore) {
                        req.setPage(Math.max(req.getPage() - 1, 1));
                    }
                    return;
                } else if (e instanceof ReqException) {
                    int errorCode = ((ReqException) e).getErrorCode();
                    switch (errorCode) {
                        case -11002:
                        case -11001:
                        case -10022:
                        case -10021:
                            view.onError(e);
                            break;
                        default:
                            view.onMyLikeLoadFailed(errorCode);
                            break;
                    }
                } else {
                    super.onError(e);
                    view.onMyLikeLoadFailed(404);
                }
                if (isLoadMore) {
                    req.setPage(Math.max(req.getPage() - 1, 1));
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void hasBeenLocked(int userId) {
        // -1 means there is no user, so nothing is sent.
        if (userId == -1) {
            return;
        }
        HasBeenLockedReq req = new HasBeenLockedReq(userId, "my_like");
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

    public void superLike(MyLikeResp.MyLike myLike) {
        SuperLike superLike = new SuperLike(myLike.getSysUserId(), "my_like", 0);
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).superLike(superLike.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                // 2 marks a super like on the card.
                myLike.setIsLike(2);
                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(myLike.getUser().getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                swipeResult.resetRedDotNotificationLiveData();
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().superLikeMatchedSuccess(myLike);
                    EventBus.getDefault().post(new NewMatchEvent(myLike.getUser().getHxUserName(), myLike.getSysUserId(), swipeResult.getReadStatus()));
                    preLoadCheck();
                } else {
                    getView().superLikeSuccess(myLike, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    switch (reqException.getErrorCode()) {
                        case 102: {
                            getView().superLikeMatchedSuccess(myLike);
                            BaseResp<SwipeResult> resp = new Gson().fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                            }.getType());
                            SwipeResult matchedResult = resp.getData();
                            EventBus.getDefault().post(new NewMatchEvent(myLike.getUser().getHxUserName(), myLike.getSysUserId(), matchedResult.getReadStatus()));
                            matchedResult.resetRedDotNotificationLiveData();
                            CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(myLike.getUser().getHxUserName(), matchedResult.getIsAddNum(), matchedResult.getIsAddNumPoint());
                            CmdMsgSender.getInstance().sendMatchedCMDMsg(myLike.getUser().getHxUserName(), matchedResult.getIsAddNum(), matchedResult.getIsAddNumPoint());
                            break;
                        }
                        case 103:
                            getView().showMsg(reqException.getErrorMsg());
                            break;
                        case 106: {
                            BaseResp<SwipeResult> resp = new Gson().fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                            }.getType());
                            SwipeResult alreadyResult = resp.getData();
                            boolean beforeMatched = alreadyResult.getBeforeMatchStatus() == 1;
                            if (beforeMatched) {
                                CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(myLike.getUser().getHxUserName(), alreadyResult.getIsAddNum(), alreadyResult.getIsAddNumPoint());
                            } else {
                                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(myLike.getUser().getHxUserName(), alreadyResult.getIsAddNum(), alreadyResult.getIsAddNumPoint());
                            }
                            myLike.setIsLike(2);
                            getView().superLikeSuccess(myLike, beforeMatched);
                            alreadyResult.resetRedDotNotificationLiveData();
                            break;
                        }
                    }
                }
                preLoadCheck();
            }
        }, getView().getLifecycleProvider());
    }

    public void nope(MyLikeResp.MyLike myLike) {
        Nope nope = new Nope(myLike.getSysUserId(), "my_like");
        Observable<BaseResp<NopeSwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).nope(nope.encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult swipeResult) {
                preLoadCheck();
                RedDotNotification.getInstance().adjustMyLikeTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
            }

            @Override
            public void onError(Throwable e) {
                preLoadCheck();
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Refills the list as cards are used up, as VisitorsPresenter.preLoadCheck does: none left
     * shows loading and reloads page 1 after 1500 ms; 6 or fewer with a server total above 6 loads
     * the next page.
     */
    public void preLoadCheck() {
        int count = getView().currentDataCount();
        if (count == 0) {
            getView().showViewStateByCheckData(MultiStateView.ViewState.LOADING);
            ThreadUtils.runOnUiThreadDelayed(() -> {
                if (getView() == null) {
                    return;
                }
                getMyLike(false);
            }, 1500);
        } else if (count <= 6 && RedDotNotification.getInstance().getMyLikeTotal() > 6) {
            getMyLike(true);
        }
    }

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
