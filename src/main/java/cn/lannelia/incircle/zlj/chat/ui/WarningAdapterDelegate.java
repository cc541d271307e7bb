package cn.lannelia.incircle.zlj.chat.ui;

import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Warning (hint) messages: text messages carrying the boolean attribute KEY_WARNING, shown in a
 * WarningRow.
 */
public class WarningAdapterDelegate extends EaseMessageAdapterDelegate {

    /**
     * Message attribute that marks a text message as a warning.
     */
    public static final String KEY_WARNING = "is_warning";

    public static boolean isWarning(EMMessage message) {
        return message.getType() == EMMessage.Type.TXT && message.getBooleanAttribute(KEY_WARNING, false);
    }

    @Override
    public boolean isForViewType(EMMessage message, int position) {
        return isWarning(message);
    }

    @Override
    public EaseChatRow createChatRow(ViewGroup parent, boolean isSender) {
        return new WarningRow(parent.getContext(), isSender);
    }
}
