// Stand-in for Umeng one-key login's UMTokenResultListener: receives the token result JSON.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
