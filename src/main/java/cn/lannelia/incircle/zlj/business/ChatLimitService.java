package cn.lannelia.incircle.zlj.business;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 非VIP用户的聊天限制: a conversation that is open for chat (the friend wrote first, or the user
 * already spent one of the counted chats on it) is kept in the ChatLimit table, so later messages
 * in it are not counted again.
 */
public interface ChatLimitService {

    /**
     * True when the table marks the conversation between the two Hx accounts as open.
     */
    boolean chatAvailableByDB(String myHxUserId, String conversationId);

    /**
     * True when the conversation already holds a message received from the friend.
     */
    boolean chatAvailableByHistoryChatData(String conversationId);

    void updateAvailableChatStatusInDB(int myUserId, int friendUserId, String myHxUserId, String friendHxUserId, int chatAvailable, int friendVipStatus);

    /**
     * Opens the conversations of the received messages that carry the sender's user id.
     */
    void updateChatAvailableStatusToDBWhenMegReceived(List<EMMessage> messages);

    /**
     * Opens the conversation the user has just spent a counted chat on.
     */
    void updateChatAvailableStatusToDBWhenMegSend(String conversationId, int friendUserId);
}
