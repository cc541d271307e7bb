/*
 * Both child layouts are built with a reference back to this layout, so they are created before
 * the conversation is read and the list is first refreshed. Every send path ends in send, which
 * puts a status callback on the message before passing it to the chat manager, so status events
 * reach the app through the list's forwarding listener. Received batches with none of this
 * conversation's messages are left unread and cause no refresh; one matching message is enough to
 * mark it read and scroll to the newest.
 */
package com.hyphenate.easeui.modules.chat;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.ChatLimitCallback;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;

import java.util.List;

/**
 * Stand-in for the Hyphenate UI kit's chat layout: the message list over the input menu, for one
 * conversation of the logged-in account (created if needed; its messages are marked read while
 * shown). It sends messages for the chat fragment: the fragment's addMsgAttrsBeforeSend first,
 * then the list listener's onMessageCreate and, as the send ends, onMessageSuccess and the
 * fragment's onMessageSendSuccess, or onMessageError. What the user entered (onSendMessage, the
 * send button, picked images, recordings) first asks the ChatLimitCallback, if set, and calls its
 * msgHasBeenSend once sent; sendTextMessage and resendMessage do not.
 */
public class EaseChatLayout extends LinearLayout implements EMMessageListener {

    private final EaseChatFragment fragment;
    private final String conversationId;
    private final EaseChatMessageListLayout messageListLayout;
    private final EaseChatInputMenu inputMenu;
    private ChatLimitCallback chatLimitCallback;

    EaseChatLayout(EaseChatFragment fragment, String conversationId) {
        super(fragment.requireContext());
        this.fragment = fragment;
        this.conversationId = conversationId;
        setOrientation(VERTICAL);
        messageListLayout = new EaseChatMessageListLayout(this);
        inputMenu = new EaseChatInputMenu(this);
        addView(messageListLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(inputMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        EMConversation conversation = getConversation();
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        EMClient.getInstance().chatManager().addMessageListener(this);
        messageListLayout.refreshToLatest();
    }

    public EaseChatMessageListLayout getChatMessageListLayout() {
        return messageListLayout;
    }

    public EaseChatInputMenu getChatInputMenu() {
        return inputMenu;
    }

    public void setChatLimitCallback(ChatLimitCallback chatLimitCallback) {
        this.chatLimitCallback = chatLimitCallback;
    }

    /**
     * Whether an unhandled long click shows the kit's message menu.
     */
    public void showItemDefaultMenu(boolean showDefault) {
        messageListLayout.showItemDefaultMenu(showDefault);
    }

    /**
     * Sends text the user entered, as the send button does.
     */
    public void onSendMessage(String content) {
        sendTyped(content);
    }

    public void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, conversationId));
    }

    public void resendMessage(EMMessage message) {
        send(message);
    }

    public void deleteMessage(EMMessage message) {
        messageListLayout.removeMessage(message);
    }

    boolean sendTyped(String content) {
        return sendLimited(EMMessage.createTxtSendMessage(content, conversationId));
    }

    void sendImageMessage(Uri imageUri) {
        sendLimited(EMMessage.createImageSendMessage(imageUri, false, conversationId));
    }

    void sendVoiceMessage(Uri voiceUri, int seconds) {
        sendLimited(EMMessage.createVoiceSendMessage(voiceUri, seconds, conversationId));
    }

    void recallMessage(EMMessage message) {
        EMClient.getInstance().chatManager().aysncRecallMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                messageListLayout.refreshMessages();
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    boolean onRecordTouch(View v, MotionEvent event) {
        return fragment.onRecordTouch(v, event);
    }

    void onExtendMenuItemClick(View view, int itemId) {
        fragment.onChatExtendMenuItemClick(view, itemId);
    }

    EMConversation getConversation() {
        return EMClient.getInstance().chatManager().getConversation(conversationId, EMConversation.EMConversationType.Chat, true);
    }

    private boolean sendLimited(EMMessage message) {
        if (chatLimitCallback != null && !chatLimitCallback.availableChat()) {
            chatLimitCallback.showVipInterceptViewClick();
            return false;
        }
        sendMessage(message);
        if (chatLimitCallback != null) {
            chatLimitCallback.msgHasBeenSend();
        }
        return true;
    }

    private void sendMessage(EMMessage message) {
        fragment.addMsgAttrsBeforeSend(message);
        send(message);
    }

    private void send(EMMessage message) {
        MessageListItemClickListener listener = messageListLayout.getItemClickListener();
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                listener.onMessageSuccess(message);
                fragment.onMessageSendSuccess(message);
                messageListLayout.refreshMessages();
            }

            @Override
            public void onError(int code, String error) {
                listener.onMessageError(message, code, error);
                messageListLayout.refreshMessages();
            }

            @Override
            public void onProgress(int progress, String status) {
                listener.onMessageInProgress(message, progress);
            }
        });
        listener.onMessageCreate(message);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageListLayout.refreshToLatest();
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        EMConversation conversation = getConversation();
        boolean mine = false;
        for (EMMessage message : messages) {
            if (conversationId.equals(message.conversationId()) && conversation != null) {
                conversation.markMessageAsRead(message.getMsgId());
                mine = true;
            }
        }
        if (mine) {
            messageListLayout.refreshToLatest();
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        messageListLayout.refreshMessages();
    }
}
