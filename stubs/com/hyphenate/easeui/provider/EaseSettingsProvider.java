package com.hyphenate.easeui.provider;

import com.hyphenate.chat.EMMessage;

/**
 * Stand-in for the Hyphenate UI kit's EaseSettingsProvider: the app's answers on message
 * notification, sound, vibration and the speaker.
 */
public interface EaseSettingsProvider {

    boolean isMsgNotifyAllowed(EMMessage message);

    boolean isMsgSoundAllowed(EMMessage message);

    boolean isMsgVibrateAllowed(EMMessage message);

    boolean isSpeakerOpened();
}
