/*
 * Drops clicks that arrive within TIME_INTERVAL milliseconds of the last accepted one, and
 * forwards the rest to onSingleClick.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {

    public static final   int  TIME_INTERVAL         = 1000;
    private               long mLastClickTime        = 0;


    @Override public void onClick(View v) {
        // Since mLastClickTime starts at 0, the first click passes, and it is reset only after
        // onSingleClick returns.
        if (System.currentTimeMillis() - mLastClickTime >= TIME_INTERVAL) {
            onSingleClick(v);
            mLastClickTime = System.currentTimeMillis();
        }
    }
    public abstract void onSingleClick(View v);
}
