/*
 * Keeps one WebSocket open to a URL built from a base address plus the current user id, and
 * reconnects after drops. refreshUserId starts or restarts the connection, and disconnection stops
 * it and turns off retries. OkHttp calls this listener back: onOpen sets isConnected, while a
 * failure, close or closing clears it and, if retries are on, schedules a reconnect 15 seconds
 * later on the main looper. Callbacks from any socket other than the current mWebSocket are
 * ignored, so a replaced socket cannot trigger a reconnect.
 */
package cn.lannelia.incircle.zlj.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class LongConnectUtil extends WebSocketListener {

    private static volatile LongConnectUtil mInstance;

    private LongConnectUtil() {
    }

    public static LongConnectUtil getInstance() {
        if (mInstance == null) {
            synchronized (LongConnectUtil.class) {
                if (mInstance == null) {
                    mInstance = new LongConnectUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Built on the first connect and reused afterwards; the 5-second ping interval keeps the
     * socket checked while it is idle.
     */
    private OkHttpClient mClient;
    private WebSocket mWebSocket;
    private Request request;

    /**
     * Set by onOpen, and cleared by every close or failure callback and by refreshUserId.
     */
    private boolean isConnected = false;
    /**
     * Cleared only by disconnection and set again by refreshUserId.
     */
    private boolean autoRetry = true;

    private int mUserId;

    /**
     * Uses the main looper, so reconnect attempts start on the main thread.
     */
    private final Handler reconnectHandler = new Handler(Looper.getMainLooper());
    private final Runnable reconnectRunnable = () -> {
        // A connection that opened while this was pending makes the attempt unnecessary.
        if (isConnected) return;
        startConnect();
    };

    private void startConnect() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .callTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .pingInterval(5, TimeUnit.SECONDS)
                    .build();
        }
        // The user id is appended directly to the base URL; for example, id 42 gives the base
        // address followed by "42".
        request = new Request.Builder()
                .url(EnvironmentUtil.getWebSocketUrl() + mUserId)
                .build();
        // Connects asynchronously with this singleton as the listener; replacing mWebSocket makes
        // callbacks from earlier sockets fail the identity checks below.
        mWebSocket = mClient.newWebSocket(request, this);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        isConnected = true;
        reconnectHandler.removeCallbacks(reconnectRunnable);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        //接收消息
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (webSocket != mWebSocket) return;
        isConnected = false;
        if (autoRetry) {
            // Removing before posting keeps at most one reconnect pending, so closing followed by
            // closed restarts the 15-second delay instead of queuing two attempts.
            reconnectHandler.removeCallbacks(reconnectRunnable);
            reconnectHandler.postDelayed(reconnectRunnable, 15 * 1000);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        if (webSocket != mWebSocket) return;
        isConnected = false;
        if (autoRetry) {
            reconnectHandler.removeCallbacks(reconnectRunnable);
            reconnectHandler.postDelayed(reconnectRunnable, 15 * 1000);
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (webSocket != mWebSocket) return;
        isConnected = false;
        if (autoRetry) {
            reconnectHandler.removeCallbacks(reconnectRunnable);
            reconnectHandler.postDelayed(reconnectRunnable, 15 * 1000);
        }
    }

    public void refreshUserId(int userId) {
        // Returns early only when the user is the same and the socket is connected; the same user
        // while disconnected still forces a fresh connection.
        if (userId == mUserId && isConnected) {
            return;
        }
        mUserId = userId;
        if (mWebSocket != null) {
            mWebSocket.cancel();
        }
        isConnected = false;
        // Turns retries back on after an earlier disconnection.
        autoRetry = true;
        startConnect();
    }

    public void disconnection() {
        // Cleared before cancel: cancelling reports a failure to onFailure, which would otherwise
        // schedule a reconnect. A reconnect already scheduled is dropped too.
        autoRetry = false;
        reconnectHandler.removeCallbacks(reconnectRunnable);
        if (mWebSocket != null) {
            mWebSocket.cancel();
        }
    }

}
