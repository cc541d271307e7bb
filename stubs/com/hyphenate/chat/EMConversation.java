package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate chat SDK's EMConversation: one account's local messages with one
 * peer, oldest first, with unread state and an app-owned ext field. Like the SDK, only the newest
 * messages are "in memory" (getAllMessages); loadMoreMsgFromDB brings older stored ones in.
 */
public class EMConversation {

    public enum EMConversationType {
        Chat
    }

    /**
     * How many of the newest messages are in memory after a login.
     */
    private static final int MESSAGES_IN_MEMORY = 20;

    private final String conversationId;
    private final List<EMMessage> messages = new ArrayList<>();
    private int loadedCount;
    private String extField = "";

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return EMConversationType.Chat;
    }

    /**
     * The messages in memory, oldest first.
     */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(messages.size() - loadedCount, messages.size()));
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * All stored messages, loaded or not.
     */
    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String msgId) {
        EMMessage message = getMessage(msgId);
        if (message != null) {
            message.setUnread(false);
        }
    }

    /**
     * Loads up to pageSize stored messages older than startMsgId (older than the newest one when
     * startMsgId is null or unknown) into memory and returns them, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = indexOf(startMsgId);
        if (end < 0) {
            end = messages.size();
        }
        int start = Math.max(0, end - pageSize);
        loadedCount = Math.max(loadedCount, messages.size() - start);
        return new ArrayList<>(messages.subList(start, end));
    }

    public synchronized void removeMessage(String msgId) {
        int index = indexOf(msgId);
        if (index < 0) {
            return;
        }
        if (index >= messages.size() - loadedCount) {
            loadedCount--;
        }
        messages.remove(index);
    }

    public synchronized String getExtField() {
        return extField;
    }

    public synchronized void setExtField(String extField) {
        this.extField = extField;
    }

    /**
     * Stores a message in time order; a message already stored (same msgId) is skipped. A new
     * newest message, or one landing after the oldest in-memory one, is in memory too; older
     * history stays out until loadMoreMsgFromDB.
     */
    synchronized boolean insertMessage(EMMessage message) {
        if (indexOf(message.getMsgId()) >= 0) {
            return false;
        }
        int index = messages.size();
        while (index > 0 && messages.get(index - 1).getMsgTime() > message.getMsgTime()) {
            index--;
        }
        if (index == messages.size() || index > messages.size() - loadedCount) {
            loadedCount++;
        }
        messages.add(index, message);
        return true;
    }

    synchronized EMMessage getMessage(String msgId) {
        int index = indexOf(msgId);
        return index < 0 ? null : messages.get(index);
    }

    /**
     * After a login only the newest messages are in memory again.
     */
    synchronized void resetLoadedMessages() {
        loadedCount = Math.min(messages.size(), MESSAGES_IN_MEMORY);
    }

    private int indexOf(String msgId) {
        if (msgId == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (msgId.equals(messages.get(i).getMsgId())) {
                return i;
            }
        }
        return -1;
    }
}
