/*
 * Debounces clicks: onClick forwards to onSingleClick only when at least TIME_INTERVAL ms have
 * passed since the last forwarded click.
 */
package cn.lannelia.incircle.zlj.utils;

import android.view.View;

public abstract class ItemChildClickListener {

    public static final int TIME_INTERVAL = 1000;
    private long mLastClickTime = 0;

    public abstract void onSingleClick(View view, int position);

    public void onClick(View view, int position) {
        long currentTime = System.currentTimeMillis();
        // mLastClickTime starts at 0, so the first click always passes.
        if (currentTime - mLastClickTime >= TIME_INTERVAL) {
            onSingleClick(view, position);
            mLastClickTime = System.currentTimeMillis();
        }
    }
}
