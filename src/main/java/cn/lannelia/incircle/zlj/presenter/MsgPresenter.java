package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.AllMatchReq;
import cn.lannelia.incircle.zlj.bean.req.ChatByMatchedReq;
import cn.lannelia.incircle.zlj.bean.req.DiscoverLikeMeReq;
import cn.lannelia.incircle.zlj.bean.req.FriendDetailReq;
import cn.lannelia.incircle.zlj.bean.req.HasBeenLockedReq;
import cn.lannelia.incircle.zlj.bean.req.ViewedMatchReq;
import cn.lannelia.incircle.zlj.bean.resp.AllMatchResp;
import cn.lannelia.incircle.zlj.bean.resp.ChatByMatchedResp;
import cn.lannelia.incircle.zlj.bean.resp.FriendDetailResp;
import cn.lannelia.incircle.zlj.bean.resp.LikeMeResp;
import cn.lannelia.incircle.zlj.bean.resp.UpdatedHxUserInfo;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.entity.HxVipVerifyStatus;
import cn.lannelia.incircle.zlj.db.entity.UserLockStatus;
import cn.lannelia.incircle.zlj.presenter.contact.EaseContact;
import cn.lannelia.incircle.zlj.presenter.contact.MsgContact;

import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presenter for the messages tab: the new-match row, the like-me header, the conversation list
 * (through EasePresenter's listener) and the unread and recall bookkeeping of that list.
 */
public class MsgPresenter extends EasePresenter<MsgContact.View> implements MsgContact.Presenter {

    private boolean isLoading = false;

    /**
     * Same paging as AllMatchesPresenter; the row only ever shows the first page.
     */
    private final AllMatchReq req = new AllMatchReq(1, 30);

    public MsgPresenter() {
        // The conversation results of EasePresenter are forwarded to the view, which may already
        // be detached when they arrive.
        setOnHxUserInfoUpdateListener(new EaseContact.HxListener() {
            @Override
            public void onAllConversationLoadSuccess(List<EMConversation> conversations) {
                MsgContact.View view = getView();
                if (view != null) {
                    view.loadAllConversationSuccess(conversations);
                }
            }

            @Override
            public void onAllConversationLoadFailed() {
                MsgContact.View view = getView();
                if (view != null) {
                    view.loadAllConversationFailed();
                }
            }

            @Override
            public void deleteConversationSuccess(String hxUserId) {
                MsgContact.View view = getView();
                if (view != null) {
                    view.onDeleteConversationSuccess(hxUserId);
                }
            }

            @Override
            public void onHxUserInfoFixedSuccess(List<UpdatedHxUserInfo> updatedHxUserInfo) {
                MsgContact.View view = getView();
                if (view != null) {
                    view.onHxUserInfoFixedSuccess(updatedHxUserInfo);
                }
            }

            @Override
            public void onHxVipVerifyStatusSyncSuccess(HashMap<String, HxVipVerifyStatus> hxVipVerifyStatusHashMap) {
                MsgContact.View view = getView();
                if (view != null) {
                    view.onHxVipVerifyStatusSyncSuccess(hxVipVerifyStatusHashMap);
                }
            }
        });
    }

    @Override
    public void getNewMatched(boolean loadMoreMode) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (loadMoreMode) {
            req.setPage(req.getPage() + 1);
        } else {
            req.setPage(1);
        }
        Observable<BaseResp<AllMatchResp>> observable = RetrofitFactory.getInstance().create(Api.class).getAllMatch(req.encrypt());
        Http.getInstance().request(observable, new CallBack<AllMatchResp>(getView()) {
            @Override
            public void onNext(AllMatchResp allMatchResp) {
                isLoading = false;
                getView().onNewMatchLoadSuccess(allMatchResp, loadMoreMode);
                checkNewMatchChatStatus(allMatchResp.getRows());
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                if (e instanceof EmptyDataException) {
                    getView().onNewMatchLoadFailed(1, loadMoreMode);
                } else if (e instanceof ReqException) {
                    super.onError(e);
                    getView().onNewMatchLoadFailed(((ReqException) e).getErrorCode(), loadMoreMode);
                } else {
                    super.onError(e);
                    getView().onNewMatchLoadFailed(404, loadMoreMode);
                }
                if (loadMoreMode) {
                    req.setPage(Math.max(req.getPage() - 1, 1));
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * New matches that already have messages in a local conversation are no longer new; the view
     * takes them out of the row.
     */
    private void checkNewMatchChatStatus(List<AllMatchResp.AllMatch> allMatchList) {
        if (allMatchList == null || allMatchList.isEmpty() || getView().existConversion() == 0) {
            return;
        }
        List<AllMatchResp.AllMatch> chatted = new ArrayList<>();
        for (AllMatchResp.AllMatch allMatch : allMatchList) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(allMatch.getUser().getHxUserName());
            if (conversation != null && conversation.getAllMsgCount() > 0) {
                chatted.add(allMatch);
            }
        }
        if (!chatted.isEmpty()) {
            getView().onNewMatchChatStatusCheckFinish(chatted);
        }
    }

    /**
     * Loads the profile of a user just matched (NewMatchEvent) and puts them at the head of the
     * new-match row.
     */
    public void addNewMatched(int sysUserId, int readStatus) {
        FriendDetailReq friendDetailReq = new FriendDetailReq(sysUserId, 1);
        Observable<BaseResp<FriendDetailResp>> observable = RetrofitFactory.getInstance().create(Api.class).getFriendDetail(friendDetailReq.encrypt());
        Http.getInstance().request(observable, new CallBack<FriendDetailResp>(getView()) {
            @Override
            public void onNext(FriendDetailResp detail) {
                AllMatchResp.AllMatch.User user = new AllMatchResp.AllMatch.User(detail.getId(), detail.getAvatar(), detail.getNickname(),
                        detail.getBirthday(), detail.getHxImUserName(), detail.getProvince(), detail.getDistrict(), detail.getCity(), detail.getInterestGender());
                AllMatchResp.AllMatch allMatch = new AllMatchResp.AllMatch(sysUserId, readStatus, user);
                allMatch.setIsReadTrue(readStatus);
                getView().onNewMatchedInfoLoadSuccess(allMatch);
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void getUserDetailToChat(int userId) {
        FriendDetailReq friendDetailReq = new FriendDetailReq(userId, 1);
        Observable<BaseResp<FriendDetailResp>> observable = RetrofitFactory.getInstance().create(Api.class).getFriendDetail(friendDetailReq.encrypt());
        Http.getInstance().request(observable, new CallBack<FriendDetailResp>(getView()) {
            @Override
            public void onNext(FriendDetailResp detail) {
                ChatObjInfo chatObjInfo = new ChatObjInfo();
                chatObjInfo.setSysUserId(detail.getId());
                chatObjInfo.setGender(detail.getGender());
                chatObjInfo.setNickName(detail.getNickname());
                chatObjInfo.setAvatar(detail.getAvatar());
                chatObjInfo.setProvince(detail.getProvince());
                chatObjInfo.setDistrict(detail.getDistrict());
                chatObjInfo.setCity(detail.getCity());
                chatObjInfo.setAge(detail.getAge());
                chatObjInfo.setHxUserId(detail.getHxImUserName());
                getView().toChat(chatObjInfo);
            }

            @Override
            public void onError(Throwable e) {
                // -91: account can't be used, -92: account banned (same codes as
                // ChatPresenter.checkUserStatus).
                if (e instanceof ReqException) {
                    int errorCode = ((ReqException) e).getErrorCode();
                    if (errorCode == -91 || errorCode == -92) {
                        getView().dismissLoadingDialog();
                        getView().toChatFailedByLocked(errorCode);
                        return;
                    }
                }
                super.onError(e);
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void hasBeenLocked(int userId) {
        // -1 means there is no user, so nothing is sent.
        if (userId == -1) {
            return;
        }
        HasBeenLockedReq req = new HasBeenLockedReq(userId, "matched");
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
     * Same request as AllMatchesPresenter.viewedNewMatchedFriend.
     */
    public void viewedNewMatchedFriend(final int userId) {
        ViewedMatchReq req = new ViewedMatchReq(userId);
        Observable<BaseResp<JsonObject>> observable = RetrofitFactory.getInstance().create(Api.class).viewedNewMatchFriend(req.encrypt());
        Http.getInstance().request(observable, new CallBack<JsonObject>(getView()) {
            @Override
            public void onNext(JsonObject object) {
                getView().onViewedMatchedFriendSuccess(userId);
            }

            @Override
            public void onError(Throwable e) {
                // 错误码1同样视为已读成功
                if (e instanceof EmptyDataException && ((EmptyDataException) e).getErrorCode() == 1) {
                    getView().onViewedMatchedFriendSuccess(userId);
                }
            }
        }, getView().getLifecycleProvider());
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

    /**
     * First page of the users who liked me, for the header image and the conversation banner. The
     * unread state is left as it is (clear flag 0); the view filters and caps the list itself.
     */
    public void getLikeMe() {
        DiscoverLikeMeReq likeMeReq = new DiscoverLikeMeReq(1, 20, 0);
        Observable<BaseResp<LikeMeResp>> observable = RetrofitFactory.getInstance().create(Api.class).getLikeMe(likeMeReq.encrypt());
        Http.getInstance().request(observable, new CallBack<LikeMeResp>(getView()) {
            @Override
            public void onNext(LikeMeResp likeMeResp) {
                RedDotNotification.getInstance().resetLikeMeCount(likeMeResp.getUnRead(), likeMeResp.getTotal());
                getView().onLikeMeLoadSuccess(likeMeResp.getRows(), likeMeResp.getTotal());
            }

            @Override
            public void onError(Throwable e) {
                if (!(e instanceof EmptyDataException)) {
                    super.onError(e);
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Counts the conversations that hold unread messages, plus the team notice while it is unread.
     */
    public void calculateUnReadConversationCount(List<EMConversation> conversations) {
        // Also runs from delayed tasks of the view, which may be gone by then.
        MsgContact.View view = getView();
        if (view == null) {
            return;
        }
        int count = 0;
        for (EMConversation conversation : conversations) {
            if (conversation.getUnreadMsgCount() > 0) {
                count++;
            }
        }
        if (RedDotNotification.getInstance().getUnreadTeamMsgTotal() > 0) {
            count++;
        }
        view.onUnReadConversationParseSuccess(count);
    }

    /**
     * Finds the listed conversations hit by recalled messages. A conversation whose user is locked
     * (UserLockStatus isCheck 1) is reported for removal, any other one for a refresh. Positions
     * are reported from the end of the list first, so a removal does not move the ones still to
     * come.
     */
    public void asyncFindRecalledMsg(List<EMMessage> recalledMessages, List<EMConversation> conversations) {
        final List<EMConversation> snapshot = new ArrayList<>(conversations);
        final Set<String> conversationIds = new HashSet<>();
        for (EMMessage message : recalledMessages) {
            conversationIds.add(message.conversationId());
        }
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<int[]>>() {
            @Override
            public List<int[]> doInBackground() {
                List<int[]> found = new ArrayList<>();
                for (int i = snapshot.size() - 1; i >= 0; i--) {
                    String conversationId = snapshot.get(i).conversationId();
                    if (!conversationIds.contains(conversationId)) {
                        continue;
                    }
                    UserLockStatus lockStatus = DB.getInstance().getAppDB().userLockStatusDao().getReadStatus(conversationId);
                    found.add(new int[]{i, lockStatus != null && lockStatus.isCheck == 1 ? 1 : 0});
                }
                return found;
            }

            @Override
            public void onSuccess(List<int[]> result) {
                MsgContact.View view = getView();
                if (view == null) {
                    return;
                }
                for (int[] item : result) {
                    if (item[1] == 1) {
                        view.onLockedConversationFind(item[0]);
                    } else {
                        view.onRecalledMsgFind(item[0]);
                    }
                }
            }
        });
    }

    /**
     * Offers the notification settings dialog when the app's notifications are off, at most once
     * in 24 hours (24*60*60*1000 ms), since this runs on every resume of the tab.
     */
    public void checkNotificationStatus() {
        if (NotificationUtils.areNotificationsEnabled()) {
            return;
        }
        long lastShowTime = Hawk.get("LONG_NOTIFICATION_DIALOG_LAST_SHOW_TIME", 0L);
        long now = System.currentTimeMillis();
        if (now - lastShowTime > 24 * 60 * 60 * 1000L) {
            Hawk.put("LONG_NOTIFICATION_DIALOG_LAST_SHOW_TIME", now);
            getView().showNotificationConfigDialog();
        }
    }
}
