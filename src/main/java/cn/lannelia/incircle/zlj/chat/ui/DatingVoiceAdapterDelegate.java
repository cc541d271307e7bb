package cn.lannelia.incircle.zlj.chat.ui;

import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Voice messages, in a DatingVoiceChatRow.
 */
public class DatingVoiceAdapterDelegate extends EaseMessageAdapterDelegate {

    @Override
    public boolean isForViewType(EMMessage message, int position) {
        return message.getType() == EMMessage.Type.VOICE;
    }

    @Override
    public EaseChatRow createChatRow(ViewGroup parent, boolean isSender) {
        return new DatingVoiceChatRow(parent.getContext(), isSender);
    }
}
