package com.hyphenate;

/**
 * Stand-in for the Hyphenate chat SDK's EMValueCallBack: result of an asynchronous call that
 * returns a value. The stand-in calls it on the main looper.
 */
public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
