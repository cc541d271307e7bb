package com.hyphenate.easeui.utils;

import android.content.Context;

/**
 * Stand-in for the Hyphenate UI kit's EaseVoiceLengthUtils: the extra width (px) of a voice
 * bubble, growing with the clip's length up to 60 seconds, where it reaches 120dp.
 */
public class EaseVoiceLengthUtils {

    private static final int MAX_SECONDS = 60;
    private static final int MAX_WIDTH_DP = 120;

    public static int getVoiceLength(Context context, int voiceLength) {
        float density = context.getResources().getDisplayMetrics().density;
        int seconds = Math.max(0, Math.min(voiceLength, MAX_SECONDS));
        return (int) (MAX_WIDTH_DP * density * seconds / MAX_SECONDS);
    }
}
