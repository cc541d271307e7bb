package com.hyphenate.chat;

import android.net.Uri;

/**
 * Stand-in for the Hyphenate chat SDK's EMVoiceMessageBody: a voice clip and its length in
 * seconds.
 */
public class EMVoiceMessageBody extends EMFileMessageBody {

    private final int length;

    public EMVoiceMessageBody(Uri voiceUri, int length) {
        super(voiceUri);
        this.length = length;
    }

    private EMVoiceMessageBody(EMVoiceMessageBody sent) {
        super(sent);
        this.length = sent.length;
    }

    public int getLength() {
        return length;
    }

    @Override
    EMMessageBody copyForReceiver() {
        return new EMVoiceMessageBody(this);
    }

    @Override
    public String toString() {
        return "voice:" + getFileName() + "," + length + "s";
    }
}
