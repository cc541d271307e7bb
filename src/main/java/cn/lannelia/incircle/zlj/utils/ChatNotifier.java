/*
 * Plays the default notification sound for an incoming chat message, after a chain of early exits.
 * It stops for a silent message, for notifications disabled in the EaseIM settings provider, for a
 * call within 1.5 seconds of the last one, for a silent device ringer, or when sound is not
 * allowed for the message. The Ringtone and the last-notify time are state kept on the singleton
 * and shared by all calls.
 */
package cn.lannelia.incircle.zlj.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import cn.lannelia.incircle.zlj.app.App;

import com.blankj.utilcode.util.Utils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.provider.EaseSettingsProvider;
import com.hyphenate.easeui.utils.EaseCommonUtils;

/**
 * 消息通知器
 *
 */
public class ChatNotifier {

    private static volatile ChatNotifier mInstance;
    /**
     * The audio service is fetched once, when the singleton is constructed, and is used only for
     * the ringer-mode check.
     */
    private AudioManager audioManager = (AudioManager)Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
    protected Ringtone mRingtone = null;
    private long mLastNotifyTime;

    private ChatNotifier() {

    }

    public static ChatNotifier getInstance() {
        if (mInstance==null) {
            synchronized (ChatNotifier.class) {
                if (mInstance==null) {
                    mInstance = new ChatNotifier();
                }
            }
        }
        return mInstance;
    }

    /**
     * 当收到消息后，播放铃声
     */
    public void playNewMsgNotification(EMMessage message) {
        // 如果是透传消息就直接过滤调
        if (message != null) {
            // Check if the message is transient
            if (EaseCommonUtils.isSilentMessage(message)) {
                return;
            }
        }
        EaseSettingsProvider settingsProvider = EaseIM.getInstance().getSettingsProvider();
        // 获取是否允许通知
        if (! settingsProvider.isMsgNotifyAllowed(null)) {
            return;
        }
        // 防止铃声重复播放
        if(System.currentTimeMillis() - mLastNotifyTime < 1500) {
            // received new messages within 1.5 seconds, skip play ringtone
            return;
        }
        // The time is stored before the ringer and sound checks, so a call that ends up silent
        // still starts a new window. With calls at 0, 1000 and 1600 ms, the one at 1000 returns
        // before this line, the window stays measured from 0, and the call at 1600 passes.
        mLastNotifyTime = System.currentTimeMillis();
        if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT){
            return;
        }
        if (settingsProvider.isMsgSoundAllowed(message)) {
            // The ringtone is looked up lazily. If the lookup yields null, nothing plays and the
            // lookup is tried again on the next message.
            if(mRingtone == null){
                Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                mRingtone = RingtoneManager.getRingtone(App.getInstance(), notificationUri);
                if (mRingtone == null) {
                    return;
                }
            }
            // A ringtone that is still sounding is left alone rather than restarted.
            if(!mRingtone.isPlaying()){
                mRingtone.play();
            }
        }
    }


}
