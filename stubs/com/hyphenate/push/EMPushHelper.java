package com.hyphenate.push;

/**
 * Stand-in for the Hyphenate push module's EMPushHelper: keeps the app's push listener. No push
 * service exists here, so nothing is registered with a vendor.
 */
public class EMPushHelper {

    private static final EMPushHelper INSTANCE = new EMPushHelper();

    private PushListener pushListener;

    public static EMPushHelper getInstance() {
        return INSTANCE;
    }

    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }
}
