package com.hyphenate;

/**
 * Stand-in for the Hyphenate chat SDK's EMConnectionListener. The stand-in reports onConnected
 * after each login, on the main looper. It has no network to lose and no second device, so it
 * never reports a disconnection.
 */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);

    default void onLogout(int errorCode) {
    }
}
