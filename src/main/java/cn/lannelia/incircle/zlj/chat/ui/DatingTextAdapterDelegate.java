package cn.lannelia.incircle.zlj.chat.ui;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseTextAdapterDelegate;

/**
 * Text messages in the kit's text row, except warnings, which this delegate (registered before
 * WarningAdapterDelegate) leaves to WarningAdapterDelegate.
 */
public class DatingTextAdapterDelegate extends EaseTextAdapterDelegate {

    @Override
    public boolean isForViewType(EMMessage message, int position) {
        return super.isForViewType(message, position) && !WarningAdapterDelegate.isWarning(message);
    }
}
