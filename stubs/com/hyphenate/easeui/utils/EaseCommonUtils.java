package com.hyphenate.easeui.utils;

import android.content.Context;
import android.view.View;

import com.hyphenate.chat.EMMessage;

/**
 * Stand-in for the Hyphenate UI kit's EaseCommonUtils. appId is the stand-in kit's own helper:
 * its views are built in code, and the ids the app looks them up by (btn_send, message_list...)
 * are the app's resource ids, found by name.
 */
public class EaseCommonUtils {

    /**
     * A message flagged "em_ignore_notification" should not ring or notify.
     */
    public static boolean isSilentMessage(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    /**
     * The app's view id of that name, or a new id when the app has none.
     */
    public static int appId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }
}
