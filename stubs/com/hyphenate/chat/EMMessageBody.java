package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's EMMessageBody: the content of a message.
 */
public abstract class EMMessageBody {

    /**
     * The body the receiving account's copy of the message carries.
     */
    abstract EMMessageBody copyForReceiver();
}
