/*
 * Builds the text row in code and shows the body's text through EaseSmileUtils, or the message
 * type in brackets for messages without a text body.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;

/**
 * Stand-in for the Hyphenate UI kit's text row, built in code: time label, then the bubble on
 * the sender's or the receiver's side with a progress bar and a "!" resend mark beside it.
 * Messages without text show their type, e.g. "[IMAGE]".
 */
public class EaseChatRowText extends EaseChatRow {

    private TextView contentView;

    public EaseChatRowText(Context context, boolean isSender) {
        super(context, isSender);
    }

    @Override
    protected void onInflateView() {
        Context context = getContext();
        int padding = dp(8);
        timeStampView = new TextView(context);
        timeStampView.setGravity(Gravity.CENTER);
        timeStampView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(timeStampView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout line = new LinearLayout(context);
        line.setGravity((isSender ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        line.setPadding(padding, padding / 2, padding, padding / 2);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        TextView resend = new TextView(context);
        resend.setText("!");
        resend.setTextColor(Color.RED);
        resend.setPadding(padding, 0, padding, 0);
        resend.setVisibility(View.GONE);
        statusView = resend;
        contentView = new TextView(context);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setBackgroundColor(isSender ? 0xFFB2E281 : Color.WHITE);
        contentView.setMaxWidth(dp(240));
        bubbleLayout = contentView;
        LayoutParams small = new LayoutParams(dp(20), dp(20));
        if (isSender) {
            line.addView(progressBar, small);
            line.addView(statusView);
            line.addView(contentView);
        } else {
            line.addView(contentView);
            line.addView(progressBar, small);
        }
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onSetUpView() {
        if (message.getBody() instanceof EMTextMessageBody) {
            contentView.setText(EaseSmileUtils.getSmiledText(getContext(), ((EMTextMessageBody) message.getBody()).getMessage()));
        } else {
            contentView.setText("[" + message.getType() + "]");
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
