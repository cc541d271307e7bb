package cn.lannelia.incircle.zlj.chat.ui;

import android.view.ViewGroup;

import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayer;

/**
 * Voice messages, in a DatingVoiceChatRow; a tap plays the clip in the kit's voice player with the
 * row's animation, unless the row hides a received clip behind its placeholder.
 */
public class DatingVoiceAdapterDelegate extends EaseMessageAdapterDelegate {

    @Override
    public boolean isForViewType(EMMessage message, int position) {
        return message.getType() == EMMessage.Type.VOICE;
    }

    @Override
    public EaseChatRow createChatRow(ViewGroup parent, boolean isSender) {
        return new DatingVoiceChatRow(parent.getContext(), isSender) {
            @Override
            protected void onBubbleClick() {
                if (message.direct() == EMMessage.Direct.RECEIVE && !FastUserUtil.getInstance().isShowMsgFast(message)) {
                    return;
                }
                message.setListened(true);
                EaseChatRowVoicePlayer player = EaseChatRowVoicePlayer.getInstance(getContext());
                player.play(message, mp -> stopVoicePlayAnimation());
                if (player.isPlaying()) {
                    startVoicePlayAnimation();
                }
            }
        };
    }
}
