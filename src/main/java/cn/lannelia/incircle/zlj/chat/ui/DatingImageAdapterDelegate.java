/*
 * Connects image messages to the chat kit's delegate-based message list. isForViewType claims
 * every IMAGE message, and createChatRow returns the kit's own image row with only the bubble tap
 * overridden.
 */
package cn.lannelia.incircle.zlj.chat.ui;

import android.content.Intent;
import android.view.ViewGroup;

import cn.lannelia.incircle.zlj.ui.activity.BigImagePreviewActivity;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;

/**
 * Image messages, in the kit's image row; a tap opens the picture full screen
 * (BigImagePreviewActivity: the local file, else downloaded by message id).
 */
public class DatingImageAdapterDelegate extends EaseMessageAdapterDelegate {

    @Override
    public boolean isForViewType(EMMessage message, int position) {
        // Matches on the message type alone, so image messages from either direction use this
        // delegate.
        return message.getType() == EMMessage.Type.IMAGE;
    }

    @Override
    public EaseChatRow createChatRow(ViewGroup parent, boolean isSender) {
        // The isSender flag is passed through unchanged, so the kit row picks its outgoing or
        // incoming layout from it.
        return new EaseChatRowImage(parent.getContext(), isSender) {
            @Override
            protected void onBubbleClick() {
                // The cast to EMImageMessageBody holds because isForViewType admits only IMAGE
                // messages. The message id is put under both the "messageId" key and
                // BigImagePreviewActivity.HX_MSG_ID, next to the local Uri under "uri".
                getContext().startActivity(new Intent(getContext(), BigImagePreviewActivity.class)
                        .putExtra("uri", ((EMImageMessageBody) message.getBody()).getLocalUri())
                        .putExtra("messageId", message.getMsgId())
                        .putExtra(BigImagePreviewActivity.HX_MSG_ID, message.getMsgId()));
            }
        };
    }
}
