package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's EMOptions: settings given to EMClient.init.
 */
public class EMOptions {

    private boolean autodownloadThumbnail = true;

    public boolean getAutodownloadThumbnail() {
        return autodownloadThumbnail;
    }

    public void setAutodownloadThumbnail(boolean autodownloadThumbnail) {
        this.autodownloadThumbnail = autodownloadThumbnail;
    }
}
