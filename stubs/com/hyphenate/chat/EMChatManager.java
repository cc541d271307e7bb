package com.hyphenate.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hyphenate chat SDK's EMChatManager, holding the process-wide store:
 * - local: each account's conversations on this device (what getConversation and friends see);
 * - server: each account's message history per peer (fetchHistoryMessages,
 *   fetchConversationsFromServer, deleteConversationFromServer);
 * - offline: messages and recalls that reached an account while it was logged out; they land in
 *   its conversations at its next login and are reported to the listeners then.
 * A sent message is stored in the sender's conversation at once; delivery (status SUCCESS, the
 * receiver's unread copy, the status callback) follows on the main looper. Command messages are
 * only passed to listeners, never stored.
 */
public class EMChatManager {

    /**
     * How long after sending a message may still be recalled (the IM server's window).
     */
    private static final long RECALL_TIME_LIMIT = 2 * 60 * 1000;

    private final Map<String, Map<String, EMConversation>> local = new HashMap<>();
    private final Map<String, Map<String, List<EMMessage>>> server = new HashMap<>();
    private final Map<String, List<EMMessage>> offlineMessages = new HashMap<>();
    private final Map<String, List<EMMessage>> offlineRecalls = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * The logged-in account's conversation with the peer, or null when there is none.
     */
    public EMConversation getConversation(String id) {
        return getConversation(id, EMConversation.EMConversationType.Chat, false);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null || id == null) {
            return null;
        }
        return createIfNotExists ? conversation(me, id) : localOf(me).get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        String me = EMClient.getInstance().getCurrentUser();
        return me == null ? new HashMap<>() : new HashMap<>(localOf(me));
    }

    /**
     * Every conversation of the logged-in account is already held in memory (see
     * EMConversation for the messages), so there is nothing more to load.
     */
    public void loadAllConversations() {
    }

    /**
     * A message of the logged-in account, looked up in its conversations.
     */
    public synchronized EMMessage getMessage(String msgId) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            return null;
        }
        for (EMConversation conversation : localOf(me).values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public void sendMessage(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null || !me.equals(message.getFrom())) {
            fail(message, HyphenateErrors.USER_NOT_LOGIN, "not logged in");
            return;
        }
        if (TextUtils.isEmpty(message.getTo()) || message.getBody() == null) {
            fail(message, HyphenateErrors.MESSAGE_INVALID, "message has no receiver or body");
            return;
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            synchronized (this) {
                conversation(me, message.getTo()).insertMessage(message);
            }
        }
        EMClient.runOnMain(() -> deliver(message));
    }

    private void deliver(EMMessage message) {
        EMMessage copy;
        synchronized (this) {
            if (!message.getFrom().equals(EMClient.getInstance().getCurrentUser())) {
                copy = null;
            } else {
                if (message.getBody() instanceof EMFileMessageBody) {
                    EMFileMessageBody body = (EMFileMessageBody) message.getBody();
                    body.setRemoteUrl(String.valueOf(body.getLocalUri()));
                }
                message.setStatus(EMMessage.Status.SUCCESS);
                copy = message.copyForReceiver();
                if (message.getType() != EMMessage.Type.CMD) {
                    history(message.getFrom(), message.getTo()).add(message);
                    history(message.getTo(), message.getFrom()).add(copy);
                }
                listOf(offlineMessages, message.getTo()).add(copy);
            }
        }
        if (copy == null) {
            fail(message, HyphenateErrors.USER_NOT_LOGIN, "logged out before the message was sent");
            return;
        }
        if (message.getMessageStatusCallback() != null) {
            message.getMessageStatusCallback().onSuccess();
        }
        if (message.getTo().equals(EMClient.getInstance().getCurrentUser())) {
            takeOffline(message.getTo()).run();
        }
    }

    private void fail(EMMessage message, int code, String error) {
        message.setStatus(EMMessage.Status.FAIL);
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            EMClient.runOnMain(() -> callback.onError(code, error));
        }
    }

    /**
     * Called by EMClient when the account logs in: only its newest messages are in memory again,
     * and what reached it while logged out is taken in (see takeOffline).
     */
    synchronized Runnable onLogin(String account) {
        for (EMConversation conversation : localOf(account).values()) {
            conversation.resetLoadedMessages();
        }
        return takeOffline(account);
    }

    /**
     * Moves what reached the account while it was logged out into its conversations, and returns
     * the task that reports it to the listeners.
     */
    private synchronized Runnable takeOffline(String account) {
        List<EMMessage> received = new ArrayList<>();
        List<EMMessage> commands = new ArrayList<>();
        for (EMMessage message : listOf(offlineMessages, account)) {
            if (message.getType() == EMMessage.Type.CMD) {
                commands.add(message);
            } else if (conversation(account, message.conversationId()).insertMessage(message)) {
                received.add(message);
            }
        }
        offlineMessages.remove(account);
        List<EMMessage> recalled = new ArrayList<>(listOf(offlineRecalls, account));
        offlineRecalls.remove(account);
        return () -> {
            for (EMMessageListener listener : messageListeners) {
                if (!received.isEmpty()) {
                    listener.onMessageReceived(received);
                }
                if (!commands.isEmpty()) {
                    listener.onCmdMessageReceived(commands);
                }
                if (!recalled.isEmpty()) {
                    listener.onMessageRecalled(recalled);
                }
            }
        };
    }

    /**
     * Recalls a message the logged-in account sent: it leaves both accounts' conversations and
     * the server history; the receiver hears of it at its next login.
     */
    public void aysncRecallMessage(EMMessage message, EMCallBack callback) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null || message.direct() != EMMessage.Direct.SEND || !me.equals(message.getFrom())
                || message.status() != EMMessage.Status.SUCCESS) {
            EMClient.runOnMain(() -> callback.onError(HyphenateErrors.MESSAGE_INVALID, "message cannot be recalled"));
            return;
        }
        if (System.currentTimeMillis() - message.getMsgTime() > RECALL_TIME_LIMIT) {
            EMClient.runOnMain(() -> callback.onError(HyphenateErrors.MESSAGE_RECALL_TIME_LIMIT, "recall time limit exceeded"));
            return;
        }
        String peer = message.getTo();
        synchronized (this) {
            conversation(me, peer).removeMessage(message.getMsgId());
            removeById(history(me, peer), message.getMsgId());
            removeById(history(peer, me), message.getMsgId());
            EMMessage offline = removeById(listOf(offlineMessages, peer), message.getMsgId());
            EMConversation theirs = localOf(peer).get(me);
            EMMessage delivered = theirs == null ? null : theirs.getMessage(message.getMsgId());
            if (delivered != null) {
                theirs.removeMessage(message.getMsgId());
                listOf(offlineRecalls, peer).add(delivered);
            } else if (offline == null) {
                listOf(offlineRecalls, peer).add(message.copyForReceiver());
            }
        }
        EMClient.runOnMain(callback::onSuccess);
    }

    /**
     * Points a received attachment's local URI at the sender's file (see EMFileMessageBody),
     * reporting through the message's status callback; 400 when the file is gone.
     */
    public void downloadAttachment(EMMessage message) {
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            return;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.DOWNLOADING);
        EMClient.runOnMain(() -> {
            EMCallBack callback = message.getMessageStatusCallback();
            Uri remote = body.getRemoteUrl() == null ? null : Uri.parse(body.getRemoteUrl());
            if (remote != null && exists(remote)) {
                body.setLocalUri(remote);
                body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED);
                if (callback != null) {
                    callback.onError(HyphenateErrors.FILE_NOT_FOUND, "file not found");
                }
            }
        });
    }

    private static boolean exists(Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath() != null && new File(uri.getPath()).exists();
        }
        Context context = EMClient.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes the logged-in account's local conversation; the server history stays.
     */
    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        String me = EMClient.getInstance().getCurrentUser();
        return me != null && localOf(me).remove(username) != null;
    }

    /**
     * Deletes the logged-in account's server history with the peer. The server keeps a
     * conversation only as its messages, so both values of isDeleteServerMessages drop it.
     */
    public void deleteConversationFromServer(String username, EMConversation.EMConversationType type, boolean isDeleteServerMessages, EMCallBack callback) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            EMClient.runOnMain(() -> callback.onError(HyphenateErrors.USER_NOT_LOGIN, "not logged in"));
            return;
        }
        synchronized (this) {
            serverOf(me).remove(username);
        }
        EMClient.runOnMain(callback::onSuccess);
    }

    /**
     * The logged-in account's conversations on the server, each with its last message; missing
     * ones are added to the local store.
     */
    public synchronized Map<String, EMConversation> fetchConversationsFromServer() throws HyphenateException {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new HyphenateException(HyphenateErrors.USER_NOT_LOGIN, "not logged in");
        }
        Map<String, EMConversation> result = new HashMap<>();
        for (Map.Entry<String, List<EMMessage>> entry : serverOf(me).entrySet()) {
            if (entry.getValue().isEmpty()) {
                continue;
            }
            EMConversation conversation = conversation(me, entry.getKey());
            conversation.insertMessage(entry.getValue().get(entry.getValue().size() - 1));
            result.put(entry.getKey(), conversation);
        }
        return result;
    }

    /**
     * One page of the logged-in account's server history with the peer: up to pageSize messages
     * older than startMsgId (the newest ones when it is null, none when it is unknown), oldest
     * first. They are stored in the local conversation but not loaded into memory.
     */
    public synchronized EMCursorResult<EMMessage> fetchHistoryMessages(String conversationId, EMConversation.EMConversationType type, int pageSize, String startMsgId) throws HyphenateException {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new HyphenateException(HyphenateErrors.USER_NOT_LOGIN, "not logged in");
        }
        List<EMMessage> history = serverOf(me).get(conversationId);
        if (history == null) {
            history = Collections.emptyList();
        }
        int end = history.size();
        if (startMsgId != null) {
            end = 0;
            while (end < history.size() && !history.get(end).getMsgId().equals(startMsgId)) {
                end++;
            }
            if (end == history.size()) {
                end = 0;
            }
        }
        int start = Math.max(0, end - pageSize);
        List<EMMessage> page = new ArrayList<>(history.subList(start, end));
        if (!page.isEmpty()) {
            EMConversation conversation = conversation(me, conversationId);
            for (EMMessage message : page) {
                conversation.insertMessage(message);
            }
        }
        return new EMCursorResult<>(page, start == 0 ? "" : history.get(start).getMsgId());
    }

    private Map<String, EMConversation> localOf(String account) {
        Map<String, EMConversation> conversations = local.get(account);
        if (conversations == null) {
            conversations = new HashMap<>();
            local.put(account, conversations);
        }
        return conversations;
    }

    private EMConversation conversation(String account, String peer) {
        Map<String, EMConversation> conversations = localOf(account);
        EMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    private Map<String, List<EMMessage>> serverOf(String account) {
        Map<String, List<EMMessage>> histories = server.get(account);
        if (histories == null) {
            histories = new HashMap<>();
            server.put(account, histories);
        }
        return histories;
    }

    private List<EMMessage> history(String account, String peer) {
        return listOf(serverOf(account), peer);
    }

    private static List<EMMessage> listOf(Map<String, List<EMMessage>> map, String key) {
        List<EMMessage> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    private static EMMessage removeById(List<EMMessage> messages, String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return messages.remove(i);
            }
        }
        return null;
    }
}
