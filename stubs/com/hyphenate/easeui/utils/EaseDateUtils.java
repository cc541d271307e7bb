package com.hyphenate.easeui.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the Hyphenate UI kit's EaseDateUtils: the time label of a message or conversation
 * ("14:05" today, "Yesterday 14:05", "Mar 3 14:05" this year, else "2021-03-03 14:05").
 */
public class EaseDateUtils {

    public static String getTimestampString(Context context, Date messageDate) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(messageDate);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "'Yesterday' HH:mm";
        } else {
            pattern = "MMM d HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(messageDate);
    }
}
