/*
 * Draws a voice message as a chat row, with a layout chosen by whether this device sent it.
 * onSetUpView loads the avatar: the user's own from a Hawk-cached user detail, the peer's from the
 * local database by conversation id. It then shows the duration, the unread dot and download
 * progress, and for received messages lets FastUserUtil choose between a playable bubble and a
 * shaded placeholder. The playing animation is started and stopped through the public pair of
 * methods, and onSetUpView restarts it when the shared voice player is playing this message.
 * Status callbacks toggle the progress bar and resend icon, and both setTimestamp overloads show a
 * time header only on the first row or after a gap of five minutes or more.
 */
package cn.lannelia.incircle.zlj.chat.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.entity.HxUserInfo;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.adapter.EaseBaseAdapter;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.utils.EaseVoiceLengthUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayer;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import java.util.Date;

public class DatingVoiceChatRow extends EaseChatRow {

    private TextView mVoiceDurationTv;
    private ImageView mVoiceIv;
    private ImageView mMsgStatusIv;
    private ImageView mMyHeadCiv;
    private ImageView mUnreadIv;
    private ProgressBar mProgressPb;
    private TextView mTimeTv;
    /**
     * Assigned only in startVoicePlayAnimation, so stopVoicePlayAnimation checks it for null in
     * case it runs before any start.
     */
    private AnimationDrawable voiceAnimation;
    private ImageView mPlaceholderIv;
    private FrameLayout mShadowFl;
    private ImageView mArrowIv;
    private ConstraintLayout bubble;

    public DatingVoiceChatRow(Context context, EMMessage message, int position, Object adapter) {
        super(context, message, position, adapter);
    }

    public DatingVoiceChatRow(Context context, boolean isSender) {
        super(context, isSender);
    }

    @Override
    protected void onInflateView() {
        // Both layouts are expected to hold every id looked up in onFindViewById, since most of
        // those views are later used without a null check.
        inflater.inflate(isSender ? R.layout.item_send_voice : R.layout.item_receive_voice, this);
    }

    @Override
    protected void onFindViewById() {
        mVoiceDurationTv = (TextView) findViewById(R.id.mVoiceDurationTv);
        mVoiceIv = (ImageView) findViewById(R.id.mVoiceIv);
        mMsgStatusIv = (ImageView) findViewById(R.id.mMsgStatusIv);
        mMyHeadCiv = (ImageView) findViewById(R.id.mMyHeadCiv);
        mUnreadIv = (ImageView) findViewById(R.id.mUnreadIv);
        mProgressPb = (ProgressBar) findViewById(R.id.mProgressPb);
        mTimeTv = (TextView) findViewById(R.id.mTimeTv);
        mPlaceholderIv = (ImageView) findViewById(R.id.mPlaceholderIv);
        mShadowFl = (FrameLayout) findViewById(R.id.mShadowFl);
        mArrowIv = (ImageView) findViewById(R.id.mArrowIv);
        bubble = (ConstraintLayout) findViewById(R.id.bubble);
    }

    @Override
    protected void onSetUpView() {
        if (isSender) {
            UserDetail userDetail = Hawk.get("O_USER_DETAIL", null);
            // The avatar URL gets a query that asks for an 88 by 88 fill resize, and a failed load
            // shows the default head drawable.
            Glide.with(getContext()).load(userDetail != null ? userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88" : "").placeholder(R.drawable.icon_head_def).error(R.drawable.icon_head_def).into(mMyHeadCiv);
        } else {
            // The peer's avatar comes from the locally stored user info keyed by the message's
            // conversation id, not by its sender.
            HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(message.conversationId());
            Glide.with(getContext()).load(hxUserInfo != null ? hxUserInfo.hxAvatar + "?x-oss-process=image/resize,m_fill,h_88,w_88" : "").placeholder(R.drawable.icon_head_def).error(R.drawable.icon_head_def).into(mMyHeadCiv);
        }
        if (mMsgStatusIv != null) {
            // Tapping the status icon asks the listener to resend this message; the listener may
            // be unset, so every click is guarded.
            mMsgStatusIv.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onResendClick(message);
                }
            });
        }
        if (mMyHeadCiv != null) {
            mMyHeadCiv.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(message.getFrom());
                }
            });
        }

        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        // The length is shown with a trailing double quote as the seconds mark, so a length of 7
        // reads 7".
        int len = voiceBody.getLength();
        int speedLength = 0;
        if (len > 0) {
            // getVoiceLength turns the length into a pixel width that is applied as padding below,
            // so longer clips give a wider bubble. With a length of 0 the padding stays 0 and the
            // text stays INVISIBLE, keeping its space.
            speedLength = EaseVoiceLengthUtils.getVoiceLength(getContext(), len);
            mVoiceDurationTv.setText(voiceBody.getLength() + "\"");
            mVoiceDurationTv.setVisibility(View.VISIBLE);
        } else {
            mVoiceDurationTv.setVisibility(View.INVISIBLE);
        }


        if (isSender) {
            mVoiceIv.setImageResource(R.drawable.ease_chatto_voice_playing);
            // Sent rows pad on the left and received rows on the right, so the duration text is
            // pushed away from the bubble's anchored side.
            mVoiceDurationTv.setPadding(speedLength, 0, 0, 0);
        } else {
            mVoiceIv.setImageResource(R.drawable.ease_chatfrom_voice_playing);
            mVoiceDurationTv.setPadding(0, 0, speedLength, 0);
        }

        if (message.direct() == EMMessage.Direct.RECEIVE) {
            if (mUnreadIv != null) {
                if (message.isListened()) {
                    // hide the unread icon
                    mUnreadIv.setVisibility(View.INVISIBLE);
                } else {
                    mUnreadIv.setVisibility(View.VISIBLE);
                }
            }
            // For a received file that is still PENDING, a download is started here, and
            // onViewUpdate later switches the progress bar as the status changes.
            if (voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING || voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) { // if voice file is downloading, show the progress bar
                // The progress bar is shown only when the client option to auto-download
                // thumbnails is on.
                if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
                    mProgressPb.setVisibility(View.VISIBLE);
                } else {
                    mProgressPb.setVisibility(View.INVISIBLE);
                }
                if (voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                    EMClient.getInstance().chatManager().downloadAttachment(message);
                }
            } else {
                mProgressPb.setVisibility(View.INVISIBLE);
            }

            // FastUserUtil decides whether this received voice is playable or hidden behind a
            // placeholder with a shadow and a shaded arrow.
            if (FastUserUtil.getInstance().isShowMsgFast(message)) {
                // The len check is repeated because the other branch sets the duration GONE,
                // overriding the earlier choice.
                mVoiceDurationTv.setVisibility(len > 0 ? VISIBLE : INVISIBLE);
                mVoiceIv.setVisibility(VISIBLE);
                mPlaceholderIv.setVisibility(GONE);
                mShadowFl.setVisibility(GONE);
                mArrowIv.setImageResource(R.drawable.icon_receive_msg_arrow);

                // The playable bubble is bounded to 70 to 225 dp wide, and the placeholder bubble
                // below to 135 to 246 dp.
                bubble.setMaxWidth(SizeUtils.dp2px(225));
                bubble.setMinWidth(SizeUtils.dp2px(70));
            } else {
                mVoiceDurationTv.setVisibility(GONE);
                mVoiceIv.setVisibility(GONE);
                mPlaceholderIv.setVisibility(VISIBLE);
                mShadowFl.setVisibility(VISIBLE);
                mArrowIv.setImageResource(R.drawable.icon_receive_msg_arraw_shadow);

                bubble.setMaxWidth(SizeUtils.dp2px(246));
                bubble.setMinWidth(SizeUtils.dp2px(135));
            }
        } else {
            // Sent messages never show the unread marker.
            mUnreadIv.setVisibility(View.INVISIBLE);
        }

        EaseChatRowVoicePlayer voicePlayer = EaseChatRowVoicePlayer.getInstance(getContext());
        // This keeps the animation running when the row is set up again while the shared player is
        // still playing this message's id.
        if (voicePlayer.isPlaying() && message.getMsgId().equals(voicePlayer.getCurrentPlayingId())) {
            startVoicePlayAnimation();
        }
    }

    public void startVoicePlayAnimation() {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            mVoiceIv.setImageResource(R.drawable.voice_from_icon);
        } else {
            mVoiceIv.setImageResource(R.drawable.voice_to_icon);
        }
        // The voice_from_icon and voice_to_icon drawables must be AnimationDrawable resources, or
        // this cast fails.
        voiceAnimation = (AnimationDrawable) mVoiceIv.getDrawable();
        voiceAnimation.start();

        if (message.direct() == EMMessage.Direct.RECEIVE) {
            // Starting playback hides the unread dot on screen only; the listened flag itself is
            // not changed here.
            mUnreadIv.setVisibility(View.INVISIBLE);
        }
    }

    public void stopVoicePlayAnimation() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }

        if (message.direct() == EMMessage.Direct.RECEIVE) {
            // Stopping puts back the same static icon that onSetUpView sets for each direction.
            mVoiceIv.setImageResource(R.drawable.ease_chatfrom_voice_playing);
        } else {
            mVoiceIv.setImageResource(R.drawable.ease_chatto_voice_playing);
        }

    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        super.onViewUpdate(msg);
        L.d("onViewUpdate============");
        // Sent rows have no download to follow, so only the base update runs for them.
        if (message.direct() == EMMessage.Direct.SEND) {
            return;
        }

        // The status is read from the msg argument, while the direction check above uses the row's
        // own message.
        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) msg.getBody();
        if (voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING || voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) { // if voice file is downloading, show the progress bar
            // Unlike onSetUpView, this shows the bar whatever the auto-download option is.
            mProgressPb.setVisibility(View.VISIBLE);
        } else {
            mProgressPb.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onMessageSuccess() {
        mProgressPb.setVisibility(View.INVISIBLE);
        if (mMsgStatusIv != null) {
            mMsgStatusIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMessageError() {
        mProgressPb.setVisibility(View.INVISIBLE);
        if (mMsgStatusIv != null) {
            // A failed send shows the status icon, whose click asks the listener to resend.
            mMsgStatusIv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onMessageInProgress() {
        super.onMessageInProgress();
        // The bar is shown only when not already visible, and any earlier error icon is hidden
        // while sending is under way.
        if (mProgressPb.getVisibility() != View.VISIBLE) {
            mProgressPb.setVisibility(View.VISIBLE);
        }
        if (mMsgStatusIv != null) {
            mMsgStatusIv.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void setTimestamp(TextView timestamp) {
        // The given timestamp view is not used; the header goes into mTimeTv, and with no adapter
        // the header keeps its earlier state.
        if (adapter != null) {
            if (position == 0) {
                mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
                mTimeTv.setVisibility(View.VISIBLE);
            } else {
                // show time stamp if interval with last message is >= 5 minutes
                EMMessage preMessage = null;
                if (adapter instanceof BaseAdapter) {
                    preMessage = (EMMessage) ((BaseAdapter) adapter).getItem(position - 1);
                }
                // If the adapter is both types, this second lookup wins; if it is neither,
                // preMessage stays null and the time is shown.
                if (adapter instanceof EaseBaseAdapter) {
                    preMessage = (EMMessage) ((EaseBaseAdapter) adapter).getItem(position - 1);
                }

                // The gap limit is 5 * 60 * 1000 = 300000 ms: a message 299000 ms after the
                // previous one hides the header, and one 300000 ms after shows it.
                if (preMessage != null && (message.getMsgTime() - preMessage.getMsgTime() < 5 * 60 * 1000)) {
                    mTimeTv.setVisibility(View.GONE);
                } else {
                    mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
                    mTimeTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setTimestamp(EMMessage preMessage) {
        // Takes the previous message from the caller instead of an adapter, but applies the same
        // first-row and five-minute rules.
        if (position == 0) {
            mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
            mTimeTv.setVisibility(View.VISIBLE);
        } else {
            if (preMessage != null && ((message.getMsgTime() - preMessage.getMsgTime()) < 5 * 60 * 1000)) {
                mTimeTv.setVisibility(View.GONE);
            } else {
                mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
                mTimeTv.setVisibility(View.VISIBLE);
            }
        }
    }
}
