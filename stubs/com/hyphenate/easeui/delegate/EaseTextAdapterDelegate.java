package com.hyphenate.easeui.delegate;

import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

/**
 * Stand-in for the Hyphenate UI kit's EaseTextAdapterDelegate: text messages, in the kit's text
 * row.
 */
public class EaseTextAdapterDelegate extends EaseMessageAdapterDelegate {

    @Override
    public boolean isForViewType(EMMessage message, int position) {
        return message.getType() == EMMessage.Type.TXT;
    }

    @Override
    public EaseChatRow createChatRow(ViewGroup parent, boolean isSender) {
        return new EaseChatRowText(parent.getContext(), isSender);
    }
}
