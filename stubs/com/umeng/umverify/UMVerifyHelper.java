// Stand-in for Umeng one-key login's UMVerifyHelper: there is no carrier service, so
// checkEnvAvailable and getLoginToken both report the environment unavailable through the current
// listener's onTokenFailed, as {"code":"600010","msg":...}, a code the app answers with SMS login.
package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMTokenResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UMVerifyHelper {
    static final String CODE_ENV_UNAVAILABLE = "600010";

    private UMTokenResultListener mListener;
    private String mAuthSDKInfo;
    private boolean mLoggerEnable;

    private UMVerifyHelper(UMTokenResultListener listener) {
        mListener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setLoggerEnable(boolean enable) {
        mLoggerEnable = enable;
    }

    public void setAuthSDKInfo(String info) {
        mAuthSDKInfo = info;
    }

    public void setAuthListener(UMTokenResultListener listener) {
        mListener = listener;
    }

    public void checkEnvAvailable(int type) {
        reportUnavailable();
    }

    public void getLoginToken(Context context, int timeout) {
        reportUnavailable();
    }

    /** No login page is ever shown, so there is nothing to close. */
    public void quitLoginPage() {
    }

    private void reportUnavailable() {
        if (mListener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("code", CODE_ENV_UNAVAILABLE);
            result.put("msg", "One-key login is not available on this device");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mListener.onTokenFailed(result.toString());
    }
}
