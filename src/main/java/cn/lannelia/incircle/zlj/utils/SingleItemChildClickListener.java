/*
 * Debounces item-child clicks from a BaseQuickAdapter. The timestamp belongs to the listener
 * instance, so a click on any child within 1000 ms of the last forwarded one is dropped, whichever
 * item it is on.
 */
package cn.lannelia.incircle.zlj.utils;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

public abstract class SingleItemChildClickListener implements OnItemChildClickListener {

    public static final int TIME_INTERVAL = 1000;
    /**
     * Starts at 0, so the first click always passes, because the current time is far beyond 1000
     * ms.
     */
    private long mLastClickTime = 0;

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime >= TIME_INTERVAL) {
            onSingleClick(baseQuickAdapter, view, i);
            mLastClickTime = System.currentTimeMillis();
        }
    }

    public abstract void onSingleClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position);
}
