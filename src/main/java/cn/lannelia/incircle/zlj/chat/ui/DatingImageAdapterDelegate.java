package cn.lannelia.incircle.zlj.chat.ui;

import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;

/**
 * Image messages, in the kit's image row.
 */
public class DatingImageAdapterDelegate extends EaseMessageAdapterDelegate {

    @Override
    public boolean isForViewType(EMMessage message, int position) {
        return message.getType() == EMMessage.Type.IMAGE;
    }

    @Override
    public EaseChatRow createChatRow(ViewGroup parent, boolean isSender) {
        return new EaseChatRowImage(parent.getContext(), isSender);
    }
}
