/*
 * Drives a chat screen by combining calls to the app server with the Hyphenate chat SDK and a
 * local database. Each server call builds a request object and sends its encrypt() result through
 * the Api interface from RetrofitFactory. The call then runs through Http, bound to the view's
 * lifecycle provider, and the outcome is pushed to ChatContact.View. Several callbacks treat an
 * EmptyDataException with error code 1 as success, so success handling often sits in onError.
 * Local tables cache per-user lock checks, message sync records and system-message read status;
 * readSysMsg and checkSysReadStatus insert a pending read row that readMsgToServer later marks as
 * reported.
 */
package cn.lannelia.incircle.zlj.presenter;

import android.text.TextUtils;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.BlockReq;
import cn.lannelia.incircle.zlj.bean.req.ChatByMatchedReq;
import cn.lannelia.incircle.zlj.bean.req.ChatReq;
import cn.lannelia.incircle.zlj.bean.req.HxUserIdFriendDetailReq;
import cn.lannelia.incircle.zlj.bean.req.Like;
import cn.lannelia.incircle.zlj.bean.req.Nope;
import cn.lannelia.incircle.zlj.bean.req.ReadMsgReq;
import cn.lannelia.incircle.zlj.bean.req.ReportReq;
import cn.lannelia.incircle.zlj.bean.req.UserIdReq;
import cn.lannelia.incircle.zlj.bean.resp.ChatByMatchedResp;
import cn.lannelia.incircle.zlj.bean.resp.FriendDetailResp;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.NopeSwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.SwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.UserIdResp;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.dao.HxMsgSyncRecordDao;
import cn.lannelia.incircle.zlj.db.dao.SysHxMsgReadStatusDao;
import cn.lannelia.incircle.zlj.db.dao.UserLockStatusDao;
import cn.lannelia.incircle.zlj.db.entity.HxConversationRelationship;
import cn.lannelia.incircle.zlj.db.entity.HxMsgSyncRecord;
import cn.lannelia.incircle.zlj.db.entity.SysHxMsgReadStatus;
import cn.lannelia.incircle.zlj.db.entity.UserLockStatus;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.presenter.contact.ChatContact;
import cn.lannelia.incircle.zlj.presenter.contact.EaseContact;
import cn.lannelia.incircle.zlj.utils.CmdMsgSender;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.HxMsgSyncUtil;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.util.L;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatPresenter extends EasePresenter<ChatContact.View> implements ChatContact.Presenter {

    /**
     * Registers a listener so relationship updates reach the view; the null check drops updates
     * that arrive while no view is attached.
     */
    public ChatPresenter() {
        setOnHxUserInfoUpdateListener(new EaseContact.HxListener() {
            @Override
            public void onRelationshipUpdateSuccess() {
                ChatContact.View view = getView();
                if (view != null){
                    view.onRelationshipUpdateSuccess();
                }
            }
        });
    }

    @Override
    public void report(int reportedUserId, int reason) {
        ReportReq reportReq = new ReportReq(reportedUserId,reason);
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).report(reportReq.encrypt());
        Http.getInstance().request(observable,new CallBack<String>(getView()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The server answers a successful report with empty data, which CallBack surfaces
                // as an EmptyDataException with code 1, so reportSuccess fires from onError; a
                // ReqException shows the server's message and any other error gets only the base
                // handling.
                if (e instanceof EmptyDataException && ((EmptyDataException) e).getErrorCode() == 1){
                    getView().reportSuccess();
                } else if(e instanceof ReqException) {
                    String errorMsg = ((ReqException) e).getErrorMsg();
                    getView().showMsg(errorMsg);
                }
            }

            // A response that carries data triggers no view callback.
            @Override
            public void onNext(String s) {

            }
        },getView().getLifecycleProvider());
    }

    @Override
    public void block(int userId, String imUserId) {
        BlockReq blockReq = new BlockReq(userId);
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).block(blockReq.encrypt());
        Http.getInstance().request(observable,new CallBack<String>(getView()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof EmptyDataException && ((EmptyDataException) e).getErrorCode() == 1){
                    getView().blockSuccess();
                } else if(e instanceof ReqException) {
                    ReqException exception = (ReqException) e;
                    String errorMsg = exception.getErrorMsg();
                    // Same empty-data success path as report; in addition, a ReqException with
                    // code -2 is handled as a successful block instead of showing the message.
                    if (exception.getErrorCode() == -2){
                        getView().blockSuccess();
                    } else {
                        getView().showMsg(errorMsg);
                    }
                }
            }

            @Override
            public void onNext(String s) {

            }
        },getView().getLifecycleProvider());
    }

    /**
     * 根据环信用户id获取系统用户id
     *
     * @param hxUserId 环信用户id
     * @param isShowDialog 是否显示提示
     */
    @Override
    public void getUserIdByHxUserId(String hxUserId, boolean isShowDialog) {
        // isShowDialog is passed through to the view on success and decides whether a network
        // failure shows a toast; with false, failures get only the base handling.
        UserIdReq userIdReq = new UserIdReq(hxUserId);
        Observable<BaseResp<UserIdResp>> observable = RetrofitFactory.getInstance()
                .create(Api.class).getUserIdByHxUserId(userIdReq.encrypt());
        Http.getInstance().request(observable, new CallBack<UserIdResp>(getView()) {
            @Override
            public void onNext(UserIdResp resp) {
                getView().onUserIdLoadSuccess(resp, isShowDialog);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isShowDialog) {
                    getView().showMsg(Utils.getApp().getString(R.string.network_error_toast));
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Looks up the stored relationship row keyed by the logged-in user's Hyphenate name and the
     * friend's; returns null when no login info is stored.
     */
    @Override
    public HxConversationRelationship getHxConversationRelationship(String friendHxUserId) {
        LoginInfo loginInfo = getLocalLoginInfo();
        if (loginInfo == null) return null;

        return DB.getInstance().getAppDB().hxConversationRelationshipDao()
                .getHxConversationRelationship(loginInfo.getHxUserName(), friendHxUserId);
    }

    @Override
    public void checkUserStatus(String hxUserId) {
        // The cached row records the outcome per Hyphenate user: isCheck 1 means a lock code was
        // stored with its reason, 2 means the profile loaded normally, and any positive value
        // skips the network. For example, a stored row with isCheck 2 returns here with no view
        // call, while isCheck 1 with reason -92 calls userHasBeenLocked(-92).
        UserLockStatusDao userLockStatusDao = DB.getInstance().getAppDB().userLockStatusDao();
        UserLockStatus readStatus = userLockStatusDao.getReadStatus(hxUserId);
        if (readStatus != null && readStatus.isCheck > 0){
            if (readStatus.isCheck == 1) {
                getView().userHasBeenLocked(readStatus.reason);
            }
            return;
        }
        HxUserIdFriendDetailReq detailReq = new HxUserIdFriendDetailReq(hxUserId,1);
        Observable<BaseResp<FriendDetailResp>> observable = RetrofitFactory.getInstance().create(Api.class).getFriendDetailByHxUserId(detailReq.encrypt());
        Http.getInstance().request(observable,new CallBack<FriendDetailResp>(getView()) {
            @Override
            public void onNext(FriendDetailResp resp) {
                super.onNext(resp);
                // The row captured by the lookup above is updated if it existed; otherwise a new
                // row is inserted, keyed by the Hyphenate name in the response rather than by the
                // argument.
                if (readStatus != null) {
                    readStatus.isCheck = 2;
                    userLockStatusDao.update(readStatus);
                } else{
                    UserLockStatus status = new UserLockStatus();
                    status.hxUserId = resp.getHxImUserName();
                    status.isCheck = 2;
                    userLockStatusDao.insert(status);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException){
                    int reason = ((ReqException) e).getErrorCode();
                    if (reason == -91 || reason == -92){//-91:账号无法使用 -92:账号被封掉
                        getView().userHasBeenLocked(reason);

                        // Persisting isCheck 1 with the code lets later calls report the lock from
                        // the cache; errors with other codes store nothing, so the next call asks
                        // the server again.
                        if (readStatus != null) {
                            readStatus.isCheck = 1;
                            readStatus.reason = reason;
                            userLockStatusDao.update(readStatus);
                        } else{
                            UserLockStatus status = new UserLockStatus();
                            status.hxUserId = hxUserId;
                            status.isCheck = 1;
                            status.reason = reason;
                            userLockStatusDao.insert(status);
                        }
                    }
                }
            }
        },getView().getLifecycleProvider());
    }

    @Override
    public void uploadChat(String hxUserId, EMMessage message) {
        // Message types map to chat_type 1 for text (body text), 2 for image and 3 for voice
        // (remote URL); any other type is sent with an empty message and chat_type 0.
        String msg = "";
        int chat_type = 0;
        if (message.getType() == EMMessage.Type.TXT){
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            msg = body.getMessage();
            chat_type = 1;
        } else if (message.getType() == EMMessage.Type.VOICE){
            EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
            msg = body.getRemoteUrl();
            chat_type = 3;
        } else if(message.getType() == EMMessage.Type.IMAGE){
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            msg = body.getRemoteUrl();
            chat_type = 2;
        }
        ChatReq chatReq = new ChatReq(hxUserId,msg,chat_type);
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).chat(chatReq.encrypt());
        // Both the result and every error are ignored, and onError does not call the base handler.
        Http.getInstance().request(observable,new CallBack<String>(getView()) {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {

            }
        },getView().getLifecycleProvider());
    }

    /**
     * 和某个用户的聊天记录是否已经同步
     * @param conversationId
     */
    public void checkHxMsgSyncRecord(String conversationId){
        // Returns early while a sync of this conversation is already running, when no login is
        // stored, or when a record already has hasBeenSync set to 1.
        if(HxMsgSyncUtil.getInstance().isSynchronizing(conversationId)){//当前正在同步
            return;
        }
        LoginInfo loginInfo = FastUserUtil.getInstance().getLoginInfo();
        if(loginInfo == null)return;
        HxMsgSyncRecordDao recordDao = DB.getInstance().getAppDB().hxMsgSyncRecordDao();
        HxMsgSyncRecord syncRecord = recordDao.getSyncRecord(loginInfo.getHxUserName(), conversationId);
        //该联系人聊天记录已经同步过了
        if(syncRecord != null && syncRecord.hasBeenSync == 1)return;

        // With no local conversation there is nothing to sync, so a finished record is written at
        // once and later calls stop at the check above; otherwise the single conversation is
        // passed to HxMsgSyncUtil as a one-element list.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation == null){//没有聊过天，或者消息已经删除了
            syncRecord = new HxMsgSyncRecord();
            syncRecord.hasBeenSync = 1;
            syncRecord.myHxUserId = loginInfo.getHxUserName();
            syncRecord.friendHxUserId = conversationId;
            recordDao.insert(syncRecord);
        } else{
            List<EMConversation> list = new ArrayList<>();
            list.add(conversation);
            HxMsgSyncUtil.getInstance().syncHxMsg(list);
        }
    }

    /**
     * 读取系统消息，将阅读结果上报服务器（系统消息都有一个reply_num）
     * @param conversationId
     */
    public void readSysMsg(List<EMMessage> messages, String conversationId) {
        SysHxMsgReadStatusDao sysHxMsgReadStatusDao = DB.getInstance().getAppDB().sysHxMsgReadStatusDao();
        LoginInfo user = FastUserUtil.getInstance().getLoginInfo();
        if (user == null) return;
        // A message qualifies only when it carries a non-negative reply_num attribute (read as -1
        // when absent) and was sent by the conversation's own id.
        for (EMMessage message : messages) {
            int replyNum = message.getIntAttribute("reply_num", -1);
            boolean isSysMsg = message.getFrom().equals(conversationId);
            if (replyNum < 0 || !isSysMsg) continue;
            // This query runs inside the loop, but any existing success row ends the loop, so
            // nothing more is done for a conversation already reported.
            List<SysHxMsgReadStatus> allSuccessStatus = sysHxMsgReadStatusDao.getAllSuccessStatus(user.getHxUserName(), conversationId);
            if (!allSuccessStatus.isEmpty()) {
                //如果 “本地已阅读/接口阅读成功” 状态已经存在，则不再处理
                break;
            }
            // Only the first qualifying message gets a row: it is inserted with callApiStatus 2,
            // reported to the server, and the loop breaks; readMsgToServer moves callApiStatus to
            // 1 once the server confirms.
            SysHxMsgReadStatus readStatus = new SysHxMsgReadStatus();
            readStatus.localReadStatus = 1;//本地已阅读
            readStatus.callApiStatus = 2;
            readStatus.myHxUserId = user.getHxUserName();
            readStatus.friendHxUserId = conversationId;
            readStatus.replyNum = replyNum;
            readStatus.msgId = message.getMsgId();
            sysHxMsgReadStatusDao.insert(readStatus);

            readMsgToServer(readStatus);
            break;
        }
    }

    /**
     * Sends the read report with only the row's friend id; the row is updated afterwards only on
     * the empty-data success code, and onError does not call the base handler, so other failures
     * leave the row unchanged.
     */
    private void readMsgToServer(SysHxMsgReadStatus readStatus) {
        ReadMsgReq readMsgReq = new ReadMsgReq(readStatus.friendHxUserId);
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).read(readMsgReq.encrypt());

        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String resp) {
                super.onNext(resp);
            }

            @Override
            public void onError(Throwable e) {
                //上报成功时（空数据，code为1）更新表数据
                if (e instanceof EmptyDataException && ((EmptyDataException) e).getErrorCode() == 1) {
                    SysHxMsgReadStatusDao statusDao = DB.getInstance().getAppDB().sysHxMsgReadStatusDao();
                    // Checked again because the server call is asynchronous and a success row may
                    // have been written in the meantime.
                    List<SysHxMsgReadStatus> allSuccessStatus = statusDao.getAllSuccessStatus(readStatus.myHxUserId, readStatus.friendHxUserId);
                    if (!allSuccessStatus.isEmpty()) {
                        //接口已阅读数据里有成功的记录了，直接跳过
                        return;
                    }
                    // The row is fetched again by message id so the update is applied to the
                    // stored copy.
                    SysHxMsgReadStatus readStatus1 = statusDao.getFailedStatus(readStatus.myHxUserId, readStatus.friendHxUserId, readStatus.msgId);
                    if (readStatus1 == null) {//这条标记信息已经被删除，不再需要后续操作
                        return;
                    }
                    //如果 “本地已阅读/接口阅读失败” 状态已经存在，则将callApiStatus置为1
                    readStatus1.callApiStatus = 1;
                    statusDao.update(readStatus1);
                }
            }
        }, getView().getLifecycleProvider());
    }

    public void checkSysReadStatus(String conversationId) {
        LoginInfo loginInfo = FastUserUtil.getInstance().getLoginInfo();
        if (loginInfo == null) return;
        SysHxMsgReadStatusDao sysHxMsgReadStatusDao = DB.getInstance().getAppDB().sysHxMsgReadStatusDao();
        // Nothing is done when a success row exists, when no local conversation exists, or when
        // the conversation holds no messages.
        List<SysHxMsgReadStatus> allSuccessStatus = sysHxMsgReadStatusDao.getAllSuccessStatus(loginInfo.getHxUserName(), conversationId);
        if (!allSuccessStatus.isEmpty()) return;//该会话的阅读状态已经上报成功过了
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation == null) return;
        List<EMMessage> allMessages = conversation.getAllMessages();
        if (allMessages == null || allMessages.isEmpty()) {
            return;
        }
        List<SysHxMsgReadStatus> failedStatus = sysHxMsgReadStatusDao.getFailedStatus(loginInfo.getHxUserName(), conversationId);
        if (failedStatus.isEmpty()) {
            EMMessage sysMsg = null;
            // Without failed rows, a new row is built from the first received message with a
            // non-negative reply_num; unlike readSysMsg, this checks the direction instead of
            // comparing the sender.
            for (EMMessage message : allMessages) {
                EMMessage.Direct direct = message.direct();//方向
                int replyNum = message.getIntAttribute("reply_num", -1);
                boolean isSysMsg = direct == EMMessage.Direct.RECEIVE && replyNum >= 0;
                if (isSysMsg) {//为true的话，说明当前消息是系统消息
                    sysMsg = message;
                    break;
                }
            }
            if (sysMsg != null) {//从本地消息列表中找到系统消息
                int replyNum = sysMsg.getIntAttribute("reply_num", -1);
                SysHxMsgReadStatus readStatus = new SysHxMsgReadStatus();
                readStatus.localReadStatus = 1;//本地已阅读
                readStatus.callApiStatus = 2;
                readStatus.myHxUserId = loginInfo.getHxUserName();
                readStatus.friendHxUserId = conversationId;
                readStatus.replyNum = replyNum;
                readStatus.msgId = sysMsg.getMsgId();
                sysHxMsgReadStatusDao.insert(readStatus);

                readMsgToServer(readStatus);
            }
        } else {//进来这里，就说明有已阅读标识
            // A row from getFailedStatus already exists, so only the first one is sent again and
            // no new row is inserted.
            readMsgToServer(failedStatus.get(0));
        }
    }

    public void unlockNoShowHxConversation(String hxUserId) {
        // Deletes the no-show row for the pair of the logged-in user and hxUserId; an empty id on
        // either side, or no login info, leaves the table untouched.
        if (TextUtils.isEmpty(hxUserId)) return;
        LoginInfo loginInfo = getLocalLoginInfo();
        if (loginInfo == null) return;
        String myHxUserId = loginInfo.getHxUserName();
        if (TextUtils.isEmpty(myHxUserId)) return;
        DB.getInstance().getAppDB().noShowHxConversationDao().delete(myHxUserId, hxUserId);
    }

    public void like(int userId, String hxUserId){
        // Sends a like with source user_info. On success the view is told, a like command message
        // with the returned counters goes to hxUserId, the user's chat info is pre-cached and the
        // red-dot data is reset from the result.
        Like like = new Like(userId,0,"user_info");
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).like(like.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult result) {
                getView().onLikeSuccess();

                CmdMsgSender.getInstance().sendLikeCmdMsg(hxUserId,result.getIsAddNum(),result.getIsAddNumPoint());

                preCacheHxUserInfo(hxUserId);

                result.resetRedDotNotificationLiveData();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException){
                    if(((ReqException) e).getErrorCode() == 102){//喜欢后，双方相互喜欢上
                        preCacheHxUserInfo(hxUserId);
                        getView().matchedSuccess();
                    }

                    // Runs for every ReqException, but the match notices are sent only for 102.
                    // The counters are read from the raw JSON because onNext is not reached. A
                    // body without data throws, which is logged and skips the remaining
                    // notifications.
                    try {
                        Gson gson = new Gson();
                        // A TypeToken keeps the generic BaseResp<SwipeResult> type so Gson can
                        // fill the data field from the raw body.
                        BaseResp<SwipeResult> baseResp = gson.fromJson(((ReqException) e).getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {}.getType());
                        CmdMsgSender.getInstance().sendLikeCmdMsg(hxUserId, baseResp.getData().getIsAddNum(), baseResp.getData().getIsAddNumPoint());
                        boolean matched = ((ReqException) e).getErrorCode() == 102;
                        if (matched) {
                            CmdMsgSender.getInstance().sendMatchedCMDMsg(hxUserId, baseResp.getData().getIsAddNum(),baseResp.getData().getIsAddNumPoint());
                        }
                        // The red-dot reset runs for every ReqException whose body parses; a match
                        // also posts a NewMatchEvent with the returned read status.
                        baseResp.getData().resetRedDotNotificationLiveData();
                        if (matched) {
                            EventBus.getDefault().post(new NewMatchEvent(hxUserId,userId,baseResp.getData().getReadStatus()));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        L.d("parse RedDotInfo Failed when request like");
                    }
                }
            }
        },getView().getLifecycleProvider());
    }

    public void nope(int userId){
        // Errors are swallowed without calling the base handler; only a successful response
        // reaches the view.
        Nope nope = new Nope(userId,"user_info");
        Observable<BaseResp<NopeSwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).nope(nope.encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult result) {
                getView().nopeSuccess();
            }

            @Override
            public void onError(Throwable e) {

            }
        },getView().getLifecycleProvider());
    }

    public void chatByMatched(int userId){
        ChatByMatchedReq reportReq = new ChatByMatchedReq(userId);
        Observable<BaseResp<ChatByMatchedResp>> observable = RetrofitFactory.getInstance().create(Api.class).chatByMatched(reportReq.encrypt());
        // The unread-matched count and the count of matched users not yet chatted with are stored
        // in the shared RedDotNotification; there is no onError override, so failures get only the
        // base handling.
        Http.getInstance().request(observable,new CallBack<ChatByMatchedResp>(getView()) {
            @Override
            public void onNext(ChatByMatchedResp chatByMatchedResp) {
                RedDotNotification.getInstance().setMatchedUnreadTotal(chatByMatchedResp.getUnReadMatched());
                RedDotNotification.getInstance().setMatchedTotal(chatByMatchedResp.getUnChatMatched());
            }
        },getView().getLifecycleProvider());
    }
}
