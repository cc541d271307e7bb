/*
 * Drives the all-matches list: getAllMatch loads pages into the view, preLoadCheck picks between
 * reloading page 1 and fetching more, and the other methods each send one request, to report a
 * lock read state, mark a new match viewed or delete an Hx conversation. One shared request object
 * holds the paging state, and isLoading blocks overlapping page loads.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.AllMatchReq;
import cn.lannelia.incircle.zlj.bean.req.HasBeenLockedReq;
import cn.lannelia.incircle.zlj.bean.req.ViewedMatchReq;
import cn.lannelia.incircle.zlj.bean.resp.AllMatchResp;
import cn.lannelia.incircle.zlj.presenter.contact.AllMatchesContact;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.kennyc.view.MultiStateView;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.util.L;

import io.reactivex.rxjava3.core.Observable;

public class AllMatchesPresenter extends UserPresenter<AllMatchesContact.View> implements AllMatchesContact.Presenter{

    /**
     * Set before each page request and cleared only in onNext or onError; while it is true,
     * getAllMatch returns at once and the call is dropped, not queued.
     */
    private boolean isLoading = false;

    /**
     * One request reused by every getAllMatch call, built with 1 and 30; its page is the paging
     * cursor, stepped up for load-more and back on failure.
     */
    private AllMatchReq req = new AllMatchReq(1, 30);

    @Override
    public void getAllMatch(boolean isLoadMore) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (isLoadMore) {
            req.setPage(req.getPage()+1);
        } else {
            req.setPage(1);
        }

        // The request is encrypted after the page is set, so the server sees the updated page.
        Observable observable = RetrofitFactory.getInstance().
                create(Api.class).getAllMatch(req.encrypt());

        Http.getInstance().request(observable, new CallBack<AllMatchResp>(getView()) {
            @Override
            public void onNext(AllMatchResp allMatchResp) {
                isLoading = false;
                // A non-empty page goes to the view with isLoadMore so it can tell appending from
                // replacing; an empty page is reported as a failure, 105 when the user has at
                // least one public photo and 106 when none.
                if (!allMatchResp.getRows().isEmpty()) {
                    getView().onAllMatchLoadSuccess(allMatchResp.getRows(), isLoadMore);
                } else {
                    int errorCode = FastUserUtil.getInstance().getUserDetail().getPublicPicUrl().size() > 0 ? 105 : 106;
                    getView().onAllMatchLoadFailed(errorCode);
                }
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                // Empty data maps to the same 105 or 106 code and rolls back a load-more here,
                // because the return skips the rollback below.
                if (e instanceof EmptyDataException) {
                    int errorCode = FastUserUtil.getInstance().getUserDetail().getPublicPicUrl().size() > 0 ? 105 : 106;
                    getView().onAllMatchLoadFailed(errorCode);
                    if (isLoadMore) {
                        req.setPage(Math.max(req.getPage() -1, 1));
                    }
                    return;
                } else if (e instanceof ReqException) {
                    int errorCode = ((ReqException)e).getErrorCode();
                    // These four server codes go to the view's general error handler; any other
                    // code goes to onAllMatchLoadFailed unchanged.
                    switch (errorCode) {
                        case -11002:
                        case -11001:
                        case -10022:
                        case -10021:
                            getView().onError(e);
                            break;
                        default:
                            getView().onAllMatchLoadFailed(errorCode);
                            break;
                    }
                } else{
                    // Other errors get the base CallBack handling first, then the view sees
                    // failure code 404.
                    super.onError(e);
                    getView().onAllMatchLoadFailed(404);
                }
                // Undo the load-more page step, never going below 1. The EmptyDataException branch
                // does the same before it returns.
                if (isLoadMore) {
                    // For example, a load-more that moved the page from 3 to 4 and failed returns
                    // it to 3, so the next load-more asks for 4 again.
                    req.setPage(Math.max(req.getPage() -1, 1));
                }
            }
        }, getView().getLifecycleProvider());

    }

    /**
     * 上报那些没有自动消失的未读消息
     */
    @Override
    public void hasBeenLocked(int currentUserIdIfHasRead) {
        // 值为-1代表没有，无需调用接口了
        if (currentUserIdIfHasRead == -1) {
            return;
        }
        // The given user id is sent with the fixed type string matched; both callbacks are empty,
        // so the view learns nothing of the outcome.
        HasBeenLockedReq req = new HasBeenLockedReq(currentUserIdIfHasRead, "matched");
        Observable hasBeenLocked = RetrofitFactory.getInstance().create(Api.class).hasBeenLocked(req.encrypt());
        Http.getInstance().request(hasBeenLocked, new CallBack<String>(getView()) {
            @Override
            public void onNext(String o) {

            }

            @Override
            public void onError(Throwable e) {

            }
        }, getView().getLifecycleProvider());
    }

    /**
     * 当点击一个新匹配item的时候，调用接口，把这个已读的状态发送给后台
     * @param userId 新匹配的用户id
     */
    public void viewedNewMatchedFriend(final int userId) {
        ViewedMatchReq req = new ViewedMatchReq(userId);
        final Observable observable = RetrofitFactory.getInstance().create(Api.class).viewedNewMatchFriend(req.encrypt());
        Http.getInstance().request(observable, new CallBack<JsonObject>(getView()) {
            @Override
            public void onNext(JsonObject object) {
                getView().onViewedMatchedFriendSuccess(userId);
            }

            @Override
            public void onError(Throwable e) {
                // 错误码1同样视为已读成功
                if (e instanceof EmptyDataException && ((EmptyDataException) e).getErrorCode() == 1) {
                    // Any other error is ignored and no callback reaches the view.
                    getView().onViewedMatchedFriendSuccess(userId);
                }
            }
        }, getView().getLifecycleProvider());

    }

    /**
     * 检查数据加载，如果数据为空了，显示加载状态并在1.5s后刷新page为1；
     * 如果数据较少而匹配总数较多，加载下一页
     */
    public void preLoadCheck() {
        int count = getView().currentDataCount();
        if (count == 0) {
            getView().showViewStateByCheckData(MultiStateView.ViewState.LOADING);
            ThreadUtils.runOnUiThreadDelayed(() -> {
                // The delayed task can run after the view has detached; returning here keeps
                // getAllMatch from running without a view.
                if (getView() == null) {
                    return;
                }
                getAllMatch(false);
            },  1500L);
        } else if (count <= 10 && RedDotNotification.getInstance().getMatchedTotal() > 10){
            getAllMatch(true);
        }
    }

    /**
     * Deletes the conversation with userName locally first, then asks the server to delete it; the
     * server result is only logged, so a failed server delete leaves the local deletion in place
     * and the view is not told.
     */
    public void deleteConversation(String userName) {
        // 本地删除掉会话
        EMClient.getInstance().chatManager().deleteConversation(userName, true);

        // 服务器删除会话消息
        EMClient.getInstance().chatManager().deleteConversationFromServer(userName,
                EMConversation.EMConversationType.Chat, true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        L.d("conversation was removed");
                    }

                    @Override
                    public void onError(int code, String error) {
                        L.d("delete conversation error");
                    }
                });
    }

}
