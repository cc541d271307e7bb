package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's EMUserInfo: the profile an account published to the IM
 * server. Nothing in the app publishes one, so name, avatar and ext are null and the app falls
 * back to its own server for them.
 */
public class EMUserInfo {

    EMUserInfo() {
    }

    public String getNickname() {
        return null;
    }

    public String getAvatarUrl() {
        return null;
    }

    public String getExt() {
        return null;
    }
}
