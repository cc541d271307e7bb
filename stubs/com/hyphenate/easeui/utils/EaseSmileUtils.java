package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * Stand-in for the Hyphenate UI kit's EaseSmileUtils: turns text into a Spannable with the kit's
 * emoticons drawn in. The stand-in kit has no emoticon set, so the text stays as it is.
 */
public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
