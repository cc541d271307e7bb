package com.hyphenate.easeui.domain;

/**
 * Stand-in for the UI kit's ChatLimitCallback (the app's own change to the kit): the chat layout
 * asks availableChat() before it sends what the user entered, calls showVipInterceptViewClick()
 * instead when that is false, and msgHasBeenSend() after sending; the input menu asks before it
 * opens the extend menu items or starts a recording.
 */
public interface ChatLimitCallback {

    boolean availableChat();

    void showVipInterceptViewClick();

    void msgHasBeenSend();
}
