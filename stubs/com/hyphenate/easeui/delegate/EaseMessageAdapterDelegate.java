package com.hyphenate.easeui.delegate;

import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Stand-in for the Hyphenate UI kit's message delegate: one kind of message row. Subclasses are
 * registered by class in EaseMessageTypeSetManager and need a no-argument constructor; the message
 * list binds the rows they create (EaseChatRow.setUpView).
 */
public abstract class EaseMessageAdapterDelegate {

    /**
     * Whether this delegate shows the message at that position.
     */
    public abstract boolean isForViewType(EMMessage message, int position);

    /**
     * A new row for the sender's side or the receiver's side.
     */
    public abstract EaseChatRow createChatRow(ViewGroup parent, boolean isSender);
}
