package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's EMCmdMessageBody: a command message's action. Command
 * messages are passed to listeners and never stored in a conversation.
 */
public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    EMMessageBody copyForReceiver() {
        return this;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
