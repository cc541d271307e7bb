package com.hyphenate;

/**
 * Stand-in for the Hyphenate chat SDK's EMCallBack: result of an asynchronous call (login,
 * logout, send, download, recall, delete). The stand-in calls it on the main looper. Some
 * callers leave out onProgress.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
