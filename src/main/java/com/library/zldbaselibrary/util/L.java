/*
 * Debug logging under the single fixed tag "L".
 */
package com.library.zldbaselibrary.util;

import android.util.Log;

public class L {
    private static final String TAG = "L";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
