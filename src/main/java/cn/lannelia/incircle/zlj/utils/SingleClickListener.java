/*
 * Forwards a click to onSingleClick only when at least TIME_INTERVAL ms have passed since the last
 * forwarded click, timed from when that handler returned.
 */
package cn.lannelia.incircle.zlj.utils;

import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {

    public static final int TIME_INTERVAL = 1000;
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime >= TIME_INTERVAL) {
            onSingleClick(v);
            mLastClickTime = System.currentTimeMillis();
        }
    }

    public abstract void onSingleClick(View v);
}
