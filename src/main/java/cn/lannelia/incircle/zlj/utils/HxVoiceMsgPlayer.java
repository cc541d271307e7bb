/*
 * Plays the local audio file of a voice message through one shared MediaPlayer, routed to the
 * loudspeaker or the earpiece by the EaseIM speaker setting. play stops any current playback and
 * stores the message id and the caller's completion listener. It then starts the player and
 * registers on EventBus, so that a recall of the playing message stops it. stop resets the player,
 * clears the id, calls the listener and unregisters. release clears the listener and the id and
 * unregisters, without touching the player.
 */
package cn.lannelia.incircle.zlj.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.lannelia.incircle.zlj.event.MsgRecalledEvent;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseIM;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音消息播放
 */
public class HxVoiceMsgPlayer {

    private static final String TAG = HxVoiceMsgPlayer.class.getSimpleName();

    private final Context baseContext;
    private static volatile HxVoiceMsgPlayer instance;

    /**
     * Created once in the constructor and reused; the reset in stop returns it to the idle state,
     * so setDataSource can be called again.
     */
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;

    /**
     * Id of the message being played, or null when idle; onMsgRecalled compares against it.
     */
    private String playingId;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public static HxVoiceMsgPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (HxVoiceMsgPlayer.class) {
                if (instance == null) {
                    instance = new HxVoiceMsgPlayer(context);
                }
            }
        }
        return instance;
    }

    public MediaPlayer getPlayer() {
        return mediaPlayer;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public String getCurrentPlayingId() {
        return playingId;
    }

    public void play(EMMessage message, MediaPlayer.OnCompletionListener completionListener) {
        if (!(message.getBody() instanceof EMVoiceMessageBody)) {
            return;
        }

        // Stopping first resets the player, which MediaPlayer needs before a new data source. It
        // also invokes the previous caller's listener before the new one replaces it.
        if (mediaPlayer.isPlaying()) {
            stop();
        }

        playingId = message.getMsgId();
        onCompletionListener = completionListener;
        try {
            setSpeaker();
            EMVoiceMessageBody messageBody = (EMVoiceMessageBody) message.getBody();
            mediaPlayer.setDataSource(baseContext, messageBody.getLocalUri());
            mediaPlayer.prepare();
            // On natural end, stop() calls the listener; clearing it afterwards keeps a later stop
            // from calling it a second time.
            mediaPlayer.setOnCompletionListener(mp -> {
                stop();
                playingId = null;
                onCompletionListener = null;
            });
            mediaPlayer.start();
            // Registration happens only after the player has started.
            EventBus.getDefault().register(this);
        } catch (IOException e) {
            e.printStackTrace();
            // The reset returns the player to idle so the next play can set a data source.
            mediaPlayer.reset();
            playingId = null;
            EventBus.getDefault().unregister(this);
        }
    }

    public void stop() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        playingId = null;
        if (onCompletionListener != null) {
            // Called on every stop, including the one triggered by play or by a recall.
            onCompletionListener.onCompletion(mediaPlayer);
        }
        EventBus.getDefault().unregister(this);
    }

    public void release() {
        onCompletionListener = null;
        playingId = null;
        EventBus.getDefault().unregister(this);
    }

    private HxVoiceMsgPlayer(Context cxt) {
        // Application context, so the singleton does not hold on to an activity.
        baseContext = cxt.getApplicationContext();
        audioManager = (AudioManager) baseContext.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
    }

    private void setSpeaker() {
        // Speaker on uses normal mode and the music stream on the loudspeaker; speaker off
        // switches to in-call mode and the voice-call stream, which plays through the earpiece.
        if (EaseIM.getInstance().getSettingsProvider().isSpeakerOpened()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
    }

    //消息被撤回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgRecalled(MsgRecalledEvent event) {
        // equals is called on the event id, so a null playingId simply does not match.
        if (event.getMsgId().equals(playingId)) {
            stop();
            release();
        }
    }
}
