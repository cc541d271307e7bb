/*
 * Builds the image row in code (a time label, then a 150 dp picture on the sender's or receiver's
 * side, with a progress bar and a hidden "!" mark) and loads the picture with Glide from the
 * body's local file or its remote URL.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseFileUtils;

/**
 * Stand-in for the Hyphenate UI kit's image row, built in code like EaseChatRowText: time label,
 * then the picture on the sender's or the receiver's side with a progress bar and a "!" resend
 * mark beside it. The picture is the body's local file when it can be read, else its remote URL,
 * and is loaded again when a received image finishes downloading.
 */
public class EaseChatRowImage extends EaseChatRow {

    private ImageView imageView;

    public EaseChatRowImage(Context context, boolean isSender) {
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
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.LTGRAY);
        bubbleLayout = imageView;
        LayoutParams image = new LayoutParams(dp(150), dp(150));
        LayoutParams small = new LayoutParams(dp(20), dp(20));
        if (isSender) {
            line.addView(progressBar, small);
            line.addView(statusView);
            line.addView(imageView, image);
        } else {
            line.addView(imageView, image);
            line.addView(progressBar, small);
        }
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onSetUpView() {
        showImage();
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        super.onViewUpdate(msg);
        showImage();
    }

    private void showImage() {
        if (!(message.getBody() instanceof EMImageMessageBody)) {
            imageView.setImageDrawable(null);
            return;
        }
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        Uri localUri = body.getLocalUri();
        Object source = EaseFileUtils.isFileExistByUri(getContext(), localUri) ? localUri : body.getRemoteUrl();
        Glide.with(this).load(source).into(imageView);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
