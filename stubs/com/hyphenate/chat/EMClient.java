package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hyphenate chat SDK's EMClient: one in-process IM for every account. One
 * account at a time is logged in (switch by logout and login); the chat manager keeps each
 * account's messages. There is no IM server to check tokens, so any non-empty user name and token
 * (or password) log in. Results and events are posted to the main looper.
 */
public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMUserInfoManager userInfoManager = new EMUserInfoManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private EMOptions options = new EMOptions();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public EMOptions getOptions() {
        return options;
    }

    public void loginWithToken(String username, String token, EMCallBack callback) {
        login(username, token, callback);
    }

    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            runOnMain(() -> callback.onError(HyphenateErrors.INVALID_USER_NAME, "invalid user name"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            runOnMain(() -> callback.onError(HyphenateErrors.INVALID_TOKEN, "invalid token"));
            return;
        }
        if (currentUser != null) {
            runOnMain(() -> callback.onError(HyphenateErrors.USER_ALREADY_LOGIN, "The user is already logged in"));
            return;
        }
        currentUser = username;
        Runnable deliverOffline = chatManager.onLogin(username);
        runOnMain(() -> {
            callback.onSuccess();
            for (EMConnectionListener listener : connectionListeners) {
                listener.onConnected();
            }
            deliverOffline.run();
        });
    }

    /**
     * Logging out while nobody is logged in succeeds too. There is no push token to unbind.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            runOnMain(callback::onSuccess);
        }
    }

    /**
     * Sessions are not kept across processes, so this is true while an account is logged in.
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    /**
     * The logged-in account, or null.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMUserInfoManager userInfoManager() {
        return userInfoManager;
    }

    /**
     * The application context given to init, or null before init.
     */
    Context getContext() {
        return context;
    }

    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
