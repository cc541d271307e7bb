// Stand-in for BannerViewPager's BannerViewPager: a ViewPager2 in a FrameLayout with a dot
// indicator at the bottom. create(list) shows the list through the adapter; with auto play on,
// the pages advance every interval (wrapping to the first page when looping is on, else stopping
// at the last); the lifecycle it is given stops the loop on pause and destroy and restarts it on
// resume.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends FrameLayout {

    private final ViewPager2 mViewPager;
    private final IndicatorView mIndicator;
    private BaseBannerAdapter<T> mAdapter;
    private OnPageClickListener mOnPageClickListener;
    private boolean mAutoPlay;
    private boolean mCanLoop = true;
    private int mInterval = 3000;
    private boolean mLooping;

    /**
     * Auto play keeps advancing here while a finger is on the pager; the library stops the loop on
     * touch down and restarts it when the touch ends.
     */
    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= mAdapter.getItemCount()) {
                if (!mCanLoop) {
                    mLooping = false;
                    return;
                }
                // Wrapping happens only in this auto-play step, so the user cannot swipe past
                // either end; with looping on, the library's pager also lets the user swipe around
                // from last to first.
                next = 0;
            }
            mViewPager.setCurrentItem(next);
            postDelayed(this, mInterval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new IndicatorView(context);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.invalidate();
            }
        });
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        mAdapter = adapter;
        // Read at tap time, so a listener set after the adapter is used too.
        adapter.mPageClickListener = (clickedView, position) -> {
            if (mOnPageClickListener != null) {
                mOnPageClickListener.onPageClick(clickedView, position);
            }
        };
        return this;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return mAdapter;
    }

    public void create(List<T> data) {
        stopLoop();
        mAdapter.setData(data);
        mViewPager.setAdapter(mAdapter);
        mIndicator.requestLayout();
        startLoop();
    }

    public void refreshData(List<T> data) {
        stopLoop();
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
        mIndicator.requestLayout();
        startLoop();
    }

    public List<T> getData() {
        return mAdapter.getData();
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
        return this;
    }

    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                startLoop();
            } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
                stopLoop();
            }
        });
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        mInterval = interval;
        return this;
    }

    /**
     * Style 0, the plain one-page-at-a-time pager, is the only style the app uses and the only one
     * the stand-in has.
     */
    public BannerViewPager<T> setPageStyle(int pageStyle) {
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        mViewPager.setPageTransformer(new MarginPageTransformer(pageMargin));
        return this;
    }

    public BannerViewPager<T> setOffScreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
        return this;
    }

    public BannerViewPager<T> setUserInputEnabled(boolean enabled) {
        mViewPager.setUserInputEnabled(enabled);
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        mIndicator.setVisibility(visibility);
        return this;
    }

    public BannerViewPager<T> setIndicatorMargin(int left, int top, int right, int bottom) {
        ((LayoutParams) mIndicator.getLayoutParams()).setMargins(left, top, right, bottom);
        mIndicator.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderRadius(int radius) {
        mIndicator.radius = radius;
        mIndicator.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        mIndicator.normalColor = normalColor;
        mIndicator.checkedColor = checkedColor;
        mIndicator.invalidate();
        return this;
    }

    public void startLoop() {
        if (mAutoPlay && !mLooping && mAdapter != null && mAdapter.getItemCount() > 1) {
            mLooping = true;
            postDelayed(mLoopRunnable, mInterval);
        }
    }

    public void stopLoop() {
        removeCallbacks(mLoopRunnable);
        mLooping = false;
    }

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    /**
     * One dot a page, the current page's dot in the checked color. Nothing is drawn for one page.
     */
    private class IndicatorView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int radius = 8;
        int normalColor = 0x80FFFFFF;
        int checkedColor = 0xFFFFFFFF;

        IndicatorView(Context context) {
            super(context);
        }

        private int pageCount() {
            return mAdapter == null ? 0 : mAdapter.getItemCount();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int count = pageCount();
            int width = count > 1 ? count * 2 * radius + (count - 1) * 2 * radius : 0;
            setMeasuredDimension(width, count > 1 ? 2 * radius : 0);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = pageCount();
            if (count <= 1) {
                return;
            }
            int current = mViewPager.getCurrentItem();
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? checkedColor : normalColor);
                canvas.drawCircle(radius + i * 4 * radius, radius, radius, paint);
            }
        }
    }
}
