/*
 * Keeps the chat-limit records on top of ChatLimitDao and the chat SDK's local conversations. Two
 * checks answer whether a chat is open: chatAvailableByDB reads the table, and
 * chatAvailableByHistoryChatData scans stored messages. Every write goes through
 * updateAvailableChatStatusInDB; both the receive hook and the send hook call it with
 * chatAvailable 1, after reading the signed-in user's LoginInfo and UserDetail from FastUserUtil.
 * Rows are keyed by the pair of hxim user names, and the conversation id is used as the friend's
 * name.
 */
package cn.lannelia.incircle.zlj.business.impl;

import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.business.ChatLimitService;
import cn.lannelia.incircle.zlj.db.dao.ChatLimitDao;
import cn.lannelia.incircle.zlj.db.entity.ChatLimit;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class ChatLimitServiceImpl implements ChatLimitService {

    /**
     * Supplied by the caller; this class keeps no state of its own besides this DAO.
     */
    private final ChatLimitDao mChatLimitDao;

    public ChatLimitServiceImpl(ChatLimitDao chatLimitDao) {
        mChatLimitDao = chatLimitDao;
    }

    @Override
    public boolean chatAvailableByDB(String myHxUserId, String conversationId) {
        ChatLimit chatLimit = mChatLimitDao.getChatLimit(myHxUserId, conversationId);
        // A missing row gives false, and so does any chatAvailable value other than 1.
        return chatLimit != null && chatLimit.chatAvailable == 1;
    }

    @Override
    public boolean chatAvailableByHistoryChatData(String conversationId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        // The SDK has no local conversation under this id, so there is no history to inspect.
        if (conversation == null) {
            return false;
        }
        // Returns as soon as it finds a received message, so a conversation holding only sent
        // messages gives false.
        for (EMMessage message : conversation.getAllMessages()) {
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                return true;
            }
        }
        return false;
    }

    /**
     * One row per account pair: an existing row is updated, else a new one is added.
     */
    @Override
    public void updateAvailableChatStatusInDB(int myUserId, int friendUserId, String myHxUserId, String friendHxUserId, int chatAvailable, int friendVipStatus) {
        // Every column is overwritten, friendVipStatus included, so callers must pass the value
        // they want kept; the send hook does this by reading the old row first.
        ChatLimit chatLimit = mChatLimitDao.getChatLimit(myHxUserId, friendHxUserId);
        boolean isNew = chatLimit == null;
        if (isNew) {
            chatLimit = new ChatLimit();
        }
        chatLimit.myUserId = myUserId;
        chatLimit.friendUserId = friendUserId;
        chatLimit.myHxUserId = myHxUserId;
        chatLimit.friendHxUserId = friendHxUserId;
        chatLimit.chatAvailable = chatAvailable;
        chatLimit.friendVipStatus = friendVipStatus;
        // The lookup above decides the write: a new row is inserted, and an existing one is
        // updated in place, so the table keeps one row per account pair.
        if (isNew) {
            mChatLimitDao.insert(chatLimit);
        } else {
            mChatLimitDao.update(chatLimit);
        }
    }

    /**
     * The sender's user id and VIP state are the "userId" and "isVip" attributes every message
     * carries (EasePresenter.sendMsg); messages without a user id (system accounts) are skipped.
     */
    @Override
    public void updateChatAvailableStatusToDBWhenMegReceived(List<EMMessage> messages) {
        LoginInfo loginInfo = FastUserUtil.getInstance().getLoginInfo();
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        // Without a signed-in user there is no owner for a row, so nothing is recorded.
        if (loginInfo == null || userDetail == null) {
            return;
        }
        for (EMMessage message : messages) {
            // -1 is the fallback when the attribute is missing.
            int friendUserId = message.getIntAttribute("userId", -1);
            if (friendUserId == -1) {
                continue;
            }
            // For example, a message with isVip true stores 1; a missing or false isVip stores 0.
            int friendVipStatus = message.getBooleanAttribute("isVip", false) ? 1 : 0;
            // The message's conversation id serves as the friend's hxim name, and each qualifying
            // message writes its row again with chatAvailable 1.
            updateAvailableChatStatusInDB(userDetail.getId(), friendUserId, loginInfo.getHxUserName(),
                    message.conversationId(), 1, friendVipStatus);
        }
    }

    /**
     * The friend's VIP state is kept from an existing row, else 0.
     */
    @Override
    public void updateChatAvailableStatusToDBWhenMegSend(String conversationId, int friendUserId) {
        LoginInfo loginInfo = FastUserUtil.getInstance().getLoginInfo();
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (loginInfo == null || userDetail == null) {
            return;
        }
        ChatLimit old = mChatLimitDao.getChatLimit(loginInfo.getHxUserName(), conversationId);
        // A sent message carries no information about the friend's VIP state. An existing row with
        // friendVipStatus 1 therefore stays at 1, while a first send creates a row with 0.
        int friendVipStatus = old == null ? 0 : old.friendVipStatus;
        updateAvailableChatStatusInDB(userDetail.getId(), friendUserId, loginInfo.getHxUserName(),
                conversationId, 1, friendVipStatus);
    }
}
