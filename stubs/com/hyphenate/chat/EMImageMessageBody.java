package com.hyphenate.chat;

import android.net.Uri;

/**
 * Stand-in for the Hyphenate chat SDK's EMImageMessageBody: an image attachment.
 */
public class EMImageMessageBody extends EMFileMessageBody {

    /**
     * Keeps no thumbnail, unlike the SDK's image body.
     */
    public EMImageMessageBody(Uri imageUri) {
        super(imageUri);
    }

    private EMImageMessageBody(EMImageMessageBody sent) {
        super(sent);
    }

    @Override
    EMMessageBody copyForReceiver() {
        return new EMImageMessageBody(this);
    }

    @Override
    public String toString() {
        return "image:" + getFileName();
    }
}
