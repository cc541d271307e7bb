package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.adapter.EaseBaseAdapter;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseDateUtils;

import java.util.Date;

/**
 * Stand-in for the Hyphenate UI kit's EaseChatRow: one row of the message list. A subclass
 * inflates or builds its views (onInflateView, onFindViewById) once, and fills them for each
 * message it is bound to (onSetUpView). The base class shows the time label (hidden within 5
 * minutes of the previous message), routes clicks on the view with the app's id "bubble" (which
 * a kit row's own bubble gets) to the click listener (then to onBubbleClick if it left them), and
 * reports a sent message's status (onMessageSuccess/Error/InProgress) and a received attachment's
 * download (onViewUpdate).
 */
public abstract class EaseChatRow extends LinearLayout {

    private static final long TIMESTAMP_GAP = 5 * 60 * 1000;

    protected final LayoutInflater inflater;
    protected EMMessage message;
    protected boolean isSender;
    protected int position;
    protected Object adapter;
    protected MessageListItemClickListener itemClickListener;
    /**
     * Views the base class works for the kit's own rows; null in rows that handle them.
     */
    protected TextView timeStampView;
    protected View bubbleLayout;
    protected ProgressBar progressBar;
    protected View statusView;

    public EaseChatRow(Context context, EMMessage message, int position, Object adapter) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.isSender = message.direct() == EMMessage.Direct.SEND;
        initView();
    }

    public EaseChatRow(Context context, boolean isSender) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.isSender = isSender;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        onInflateView();
        onFindViewById();
        if (bubbleLayout == null) {
            bubbleLayout = findViewById(EaseCommonUtils.appId(getContext(), "bubble"));
        } else if (bubbleLayout.getId() == NO_ID) {
            bubbleLayout.setId(EaseCommonUtils.appId(getContext(), "bubble"));
        }
    }

    /**
     * Binds the row to a message; the adapter is the list's (an EaseBaseAdapter).
     */
    public void setUpView(EMMessage message, int position, MessageListItemClickListener itemClickListener, Object adapter) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        this.adapter = adapter;
        EMMessage preMessage = null;
        if (adapter instanceof EaseBaseAdapter && position > 0) {
            preMessage = (EMMessage) ((EaseBaseAdapter<?>) adapter).getItem(position - 1);
        }
        setTimestamp(preMessage);
        if (message.direct() == EMMessage.Direct.RECEIVE && message.getBody() instanceof EMFileMessageBody) {
            message.setMessageStatusCallback(new DownloadCallback(message));
        }
        onSetUpView();
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(v -> {
                if (this.itemClickListener == null || !this.itemClickListener.onBubbleClick(this.message)) {
                    onBubbleClick();
                }
            });
            bubbleLayout.setOnLongClickListener(v -> this.itemClickListener != null
                    && this.itemClickListener.onBubbleLongClick(v, this.message));
        }
        if (statusView != null) {
            statusView.setOnClickListener(v -> {
                if (this.itemClickListener != null) {
                    this.itemClickListener.onResendClick(this.message);
                }
            });
        }
        if (message.direct() == EMMessage.Direct.SEND) {
            updateStatus();
        }
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    /**
     * A click on the bubble that the click listener left: the row's own action (none here).
     */
    protected void onBubbleClick() {
    }

    /**
     * The message changed (sent status, or a received attachment's download).
     */
    protected void onViewUpdate(EMMessage msg) {
        if (msg.direct() == EMMessage.Direct.SEND) {
            updateStatus();
        }
    }

    protected void onMessageSuccess() {
        setVisible(progressBar, View.GONE);
        setVisible(statusView, View.GONE);
    }

    protected void onMessageError() {
        setVisible(progressBar, View.GONE);
        setVisible(statusView, View.VISIBLE);
    }

    protected void onMessageInProgress() {
        setVisible(progressBar, View.VISIBLE);
        setVisible(statusView, View.GONE);
    }

    /**
     * Time label in the given view, against the adapter's previous message.
     */
    protected void setTimestamp(TextView timestamp) {
        EMMessage preMessage = null;
        if (adapter instanceof EaseBaseAdapter && position > 0) {
            preMessage = (EMMessage) ((EaseBaseAdapter<?>) adapter).getItem(position - 1);
        }
        showTimestamp(timestamp, preMessage);
    }

    public void setTimestamp(EMMessage preMessage) {
        showTimestamp(timeStampView, preMessage);
    }

    private void showTimestamp(TextView timestamp, EMMessage preMessage) {
        if (timestamp == null) {
            return;
        }
        if (preMessage != null && message.getMsgTime() - preMessage.getMsgTime() < TIMESTAMP_GAP) {
            timestamp.setVisibility(View.GONE);
        } else {
            timestamp.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
            timestamp.setVisibility(View.VISIBLE);
        }
    }

    private void updateStatus() {
        switch (message.status()) {
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            default:
                onMessageInProgress();
                break;
        }
    }

    private static void setVisible(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Updates the row when a received attachment finishes downloading, if it still shows it.
     */
    private class DownloadCallback implements EMCallBack {

        private final EMMessage downloading;

        DownloadCallback(EMMessage downloading) {
            this.downloading = downloading;
        }

        @Override
        public void onSuccess() {
            update();
        }

        @Override
        public void onError(int code, String error) {
            update();
        }

        @Override
        public void onProgress(int progress, String status) {
        }

        private void update() {
            if (message == downloading) {
                post(() -> onViewUpdate(downloading));
            }
        }
    }
}
