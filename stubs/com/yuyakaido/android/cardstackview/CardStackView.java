// Stand-in for CardStackView's CardStackView: a RecyclerView whose CardStackLayoutManager stacks
// the cards. swipe() and rewind() go to the manager; a finger drag past the touch slop moves the
// top card, and lifting the finger swipes or cancels it.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class CardStackView extends RecyclerView {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void swipe() {
        ((CardStackLayoutManager) getLayoutManager()).swipe();
    }

    public void rewind() {
        ((CardStackLayoutManager) getLayoutManager()).rewind();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    /**
     * Returns true while the touch drags the top card, so the card's own views get no click.
     */
    private boolean drag(MotionEvent e) {
        CardStackLayoutManager manager = (CardStackLayoutManager) getLayoutManager();
        if (manager == null) {
            return false;
        }
        boolean dragging = mDragging;
        float dx = e.getX() - mDownX;
        float dy = e.getY() - mDownY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = manager.startDrag();
                    if (mDragging) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    manager.drag(dx, dy);
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    manager.release();
                }
                mDragging = false;
                return dragging;
            default:
                return mDragging;
        }
    }
}
