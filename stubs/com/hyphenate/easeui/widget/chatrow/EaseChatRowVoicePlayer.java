/*
 * Keeps one MediaPlayer for the whole app and plays a voice message's local file on it; stop()
 * resets the player and fires the caller's listener at most once per play.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.media.MediaPlayer;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.IOException;

/**
 * Stand-in for the Hyphenate UI kit's EaseChatRowVoicePlayer: the one player for voice messages,
 * remembering which message it plays. stop() is safe when nothing plays; release() forgets the
 * listener and the message but keeps the player for the next chat screen.
 */
public class EaseChatRowVoicePlayer {

    private static EaseChatRowVoicePlayer instance;

    private final Context baseContext;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private String playingId;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    private EaseChatRowVoicePlayer(Context context) {
        baseContext = context.getApplicationContext();
    }

    public static synchronized EaseChatRowVoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new EaseChatRowVoicePlayer(context);
        }
        return instance;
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
        stop();
        playingId = message.getMsgId();
        onCompletionListener = completionListener;
        try {
            mediaPlayer.setDataSource(baseContext, ((EMVoiceMessageBody) message.getBody()).getLocalUri());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(mp -> stop());
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            stop();
        }
    }

    public void stop() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        playingId = null;
        MediaPlayer.OnCompletionListener listener = onCompletionListener;
        onCompletionListener = null;
        if (listener != null) {
            listener.onCompletion(mediaPlayer);
        }
    }

    public void release() {
        onCompletionListener = null;
        playingId = null;
    }
}
