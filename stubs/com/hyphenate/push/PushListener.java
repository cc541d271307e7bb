package com.hyphenate.push;

/**
 * Stand-in for the Hyphenate push module's PushListener. There is no push service here, so no
 * push type is supported and onError is never called by the stand-in.
 */
public abstract class PushListener {

    public abstract void onError(EMPushType pushType, long errorCode);

    public boolean isSupportPush(EMPushType pushType, EMPushConfig pushConfig) {
        return false;
    }
}
