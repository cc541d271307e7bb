/*
 * Keeps no message list of its own: each refresh re-reads the conversation's in-memory messages
 * into the adapter, so paging loads older messages into the conversation and then refreshes.
 * Paging runs when scrolling stops at the top, then puts the last newly loaded message at the top
 * edge; with 10 loaded, index 9 goes to offset 0. Row clicks and send status all pass through one
 * inner forwarder, held from construction, so an app listener set later takes effect at once, and
 * a resend click is always reported as handled.
 */
package com.hyphenate.easeui.modules.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate UI kit's message list layout: a RecyclerView (the app's id
 * message_list) showing the conversation's in-memory messages; scrolling to the top loads 10
 * older ones. Row clicks go to the app's MessageListItemClickListener first; unhandled resend
 * clicks resend, and unhandled long clicks show the kit's menu (copy, delete, recall) unless the
 * chat layout turned it off.
 */
public class EaseChatMessageListLayout extends FrameLayout {

    private static final int PAGE_SIZE = 10;

    private final EaseChatLayout chatLayout;
    private final RecyclerView messageList;
    private final LinearLayoutManager layoutManager;
    private final EaseMessageAdapter messageAdapter = new EaseMessageAdapter();
    private final ItemClickForwarder itemClickForwarder = new ItemClickForwarder();
    private MessageListItemClickListener listener;
    private boolean showDefaultMenu = true;

    EaseChatMessageListLayout(EaseChatLayout chatLayout) {
        super(chatLayout.getContext());
        this.chatLayout = chatLayout;
        messageList = new RecyclerView(getContext());
        messageList.setId(EaseCommonUtils.appId(getContext(), "message_list"));
        layoutManager = new LinearLayoutManager(getContext());
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);
        messageAdapter.setItemClickListener(itemClickForwarder);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    loadMorePreviousData();
                }
            }
        });
        addView(messageList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMessageListItemClickListener(MessageListItemClickListener listener) {
        this.listener = listener;
    }

    public EaseMessageAdapter getMessageAdapter() {
        return messageAdapter;
    }

    /**
     * Drops the message from the conversation (if still there) and from the list.
     */
    public void removeMessage(EMMessage message) {
        EMConversation conversation = chatLayout.getConversation();
        if (conversation != null) {
            conversation.removeMessage(message.getMsgId());
        }
        refreshMessages();
    }

    /**
     * Loads up to 10 messages older than the first one shown.
     */
    public void loadMorePreviousData() {
        EMConversation conversation = chatLayout.getConversation();
        if (conversation == null) {
            return;
        }
        List<EMMessage> shown = messageAdapter.getData();
        List<EMMessage> loaded = conversation.loadMoreMsgFromDB(shown.isEmpty() ? null : shown.get(0).getMsgId(), PAGE_SIZE);
        if (!loaded.isEmpty()) {
            refreshMessages();
            layoutManager.scrollToPositionWithOffset(loaded.size() - 1, 0);
        }
    }

    public void refreshToLatest() {
        refreshMessages();
        messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    void refreshMessages() {
        EMConversation conversation = chatLayout.getConversation();
        messageAdapter.setData(conversation == null ? new ArrayList<>() : conversation.getAllMessages());
    }

    void showItemDefaultMenu(boolean showDefaultMenu) {
        this.showDefaultMenu = showDefaultMenu;
    }

    /**
     * Where the chat layout reports the status of the messages it sends.
     */
    MessageListItemClickListener getItemClickListener() {
        return itemClickForwarder;
    }

    private void showDefaultMenu(View anchor, EMMessage message) {
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        if (message.getBody() instanceof EMTextMessageBody) {
            menu.getMenu().add(0, 1, 0, "Copy");
        }
        menu.getMenu().add(0, 2, 1, "Delete");
        if (message.direct() == EMMessage.Direct.SEND && message.status() == EMMessage.Status.SUCCESS) {
            menu.getMenu().add(0, 3, 2, "Recall");
        }
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody) message.getBody()).getMessage()));
            } else if (item.getItemId() == 2) {
                chatLayout.deleteMessage(message);
            } else {
                chatLayout.recallMessage(message);
            }
            return true;
        });
        menu.show();
    }

    /**
     * Passes row clicks and send status to the app's listener, doing the kit's default where it
     * did not handle a click.
     */
    private class ItemClickForwarder implements MessageListItemClickListener {

        @Override
        public boolean onBubbleClick(EMMessage message) {
            return listener != null && listener.onBubbleClick(message);
        }

        @Override
        public boolean onBubbleLongClick(View v, EMMessage message) {
            if (listener != null && listener.onBubbleLongClick(v, message)) {
                return true;
            }
            if (!showDefaultMenu) {
                return false;
            }
            showDefaultMenu(v, message);
            return true;
        }

        @Override
        public boolean onResendClick(EMMessage message) {
            if (listener == null || !listener.onResendClick(message)) {
                chatLayout.resendMessage(message);
            }
            return true;
        }

        @Override
        public void onUserAvatarClick(String username) {
            if (listener != null) {
                listener.onUserAvatarClick(username);
            }
        }

        @Override
        public void onMessageCreate(EMMessage message) {
            if (listener != null) {
                listener.onMessageCreate(message);
            }
        }

        @Override
        public void onMessageSuccess(EMMessage message) {
            if (listener != null) {
                listener.onMessageSuccess(message);
            }
        }

        @Override
        public void onMessageError(EMMessage message, int code, String error) {
            if (listener != null) {
                listener.onMessageError(message, code, error);
            }
        }

        @Override
        public void onMessageInProgress(EMMessage message, int progress) {
            if (listener != null) {
                listener.onMessageInProgress(message, progress);
            }
        }
    }
}
