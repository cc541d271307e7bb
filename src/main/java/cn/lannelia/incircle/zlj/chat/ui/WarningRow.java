/*
 * Shows a text message as a single hint line using one layout for both sent and received rows,
 * setting the label to the message body's text.
 */
package cn.lannelia.incircle.zlj.chat.ui;

import android.content.Context;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.R;

import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class WarningRow extends EaseChatRow {
    private TextView mMsgTv;

    public WarningRow(Context context, boolean isSender) {
        super(context, isSender);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.layout_chat_hint, this);
    }

    @Override
    protected void onFindViewById() {
        mMsgTv = (TextView) findViewById(R.id.mMsgTv);
    }

    @Override
    protected void onSetUpView() {
        // Sent and received rows both show the message text.
        if (mMsgTv != null) {
            // The body is cast to a text body, so this row must only be used for text messages.
            EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
            mMsgTv.setText(messageBody.getMessage());
        }
    }
}
