// Stand-in for CardStackView's CardStackLayoutManager: lays out the cards from the top position
// on, the top one in front and up to visibleCount - 1 behind it, each smaller by the scale
// interval and peeking out above by the translation interval. It swipes the top card away (by
// call with the swipe setting, or by a drag past the threshold, the direction taken from the
// drag delta), brings the previous card back on rewind, and reports both to its listener.
package com.yuyakaido.android.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    private final CardStackListener mListener;
    private final CardStackState mState = new CardStackState();
    private SwipeAnimationSetting mSwipeSetting = new SwipeAnimationSetting.Builder().build();
    private RewindAnimationSetting mRewindSetting = new RewindAnimationSetting.Builder().build();
    private StackFrom mStackFrom = StackFrom.Top;
    private SwipeableMethod mSwipeableMethod = SwipeableMethod.AutomaticAndManual;
    /**
     * The default direction list is empty, so a manual drag never swipes until setDirections is
     * called; the library defaults to Direction.HORIZONTAL, allowing left and right.
     */
    private List<Direction> mDirections = new ArrayList<>();
    private int mVisibleCount = 3;
    private float mTranslationInterval = 8f;
    private float mScaleInterval = 0.95f;
    private float mMaxDegree = 20f;
    private float mSwipeThreshold = 0.3f;
    private boolean mCanScrollHorizontal = true;
    private boolean mCanScrollVertical = true;

    private int mTopPosition;
    private int mAppearedPosition = RecyclerView.NO_POSITION;
    private boolean mRewindPending;
    private Direction mDragDirection;
    private float mDragRatio;

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A whole new list starts from its first card.
            mTopPosition = 0;
            mAppearedPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // Cards removed from before the top keep the same card on top.
            if (positionStart < mTopPosition) {
                mTopPosition -= Math.min(itemCount, mTopPosition - positionStart);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (positionStart < mTopPosition) {
                mTopPosition += itemCount;
            }
        }
    };

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        mListener = listener;
    }

    public int getTopPosition() {
        return mTopPosition;
    }

    public CardStackState getCardStackState() {
        return mState;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting setting) {
        mSwipeSetting = setting;
    }

    public void setRewindAnimationSetting(RewindAnimationSetting setting) {
        mRewindSetting = setting;
    }

    public void setStackFrom(StackFrom stackFrom) {
        mStackFrom = stackFrom;
        requestLayout();
    }

    /**
     * Any value is taken here; the library throws IllegalArgumentException for a visible count
     * below 1.
     */
    public void setVisibleCount(int visibleCount) {
        mVisibleCount = visibleCount;
        requestLayout();
    }

    /**
     * There is no range check here; the library rejects a negative translation interval with
     * IllegalArgumentException.
     */
    public void setTranslationInterval(float translationInterval) {
        mTranslationInterval = translationInterval;
        requestLayout();
    }

    /**
     * There is no range check here; the library rejects a negative scale interval with
     * IllegalArgumentException.
     */
    public void setScaleInterval(float scaleInterval) {
        mScaleInterval = scaleInterval;
        requestLayout();
    }

    /**
     * Any degree is accepted here; the library throws IllegalArgumentException outside -90 to 90.
     */
    public void setMaxDegree(float maxDegree) {
        mMaxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        mDirections = directions;
    }

    /**
     * Any threshold is accepted here; the library throws IllegalArgumentException outside 0 to 1.
     */
    public void setSwipeThreshold(float swipeThreshold) {
        mSwipeThreshold = swipeThreshold;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        mCanScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        mCanScrollVertical = canScrollVertical;
    }

    /**
     * The method is stored but never read, so both swipe() and finger drags always work; the
     * library checks it before allowing each kind of swipe.
     */
    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        mSwipeableMethod = swipeableMethod;
    }

    @Override
    public void scrollToPosition(int position) {
        // Any position is taken without a range check; the library only moves to a position inside
        // the adapter.
        mTopPosition = position;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        if (newAdapter != null) {
            newAdapter.registerAdapterDataObserver(mDataObserver);
        }
        mTopPosition = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        mTopPosition = Math.min(mTopPosition, count);
        int last = Math.min(mTopPosition + mVisibleCount, count) - 1;
        // The last card is added first so the top card is drawn over the others and gets the touches.
        for (int i = last; i >= mTopPosition; i--) {
            View card = recycler.getViewForPosition(i);
            addView(card);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) card.getLayoutParams();
            int width = getWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin;
            int height = getHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
            card.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(height, 0), View.MeasureSpec.EXACTLY));
            layoutDecoratedWithMargins(card, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int depth = i - mTopPosition;
            if (depth == 0 && mState.status != CardStackState.Status.Idle && !mRewindPending) {
                // The top card is being dragged or animated and keeps its place.
                continue;
            }
            card.setTranslationX(0);
            card.setRotation(0);
            if (depth == 0) {
                card.setPivotX(card.getWidth() / 2f);
                card.setPivotY(card.getHeight());
                card.setScaleX(1);
                card.setScaleY(1);
                card.setTranslationY(0);
            } else {
                // StackFrom.Top: the cards behind are pinned at their top edge and moved up.
                float scale = 1 - depth * (1 - mScaleInterval);
                card.setPivotX(card.getWidth() / 2f);
                card.setPivotY(0);
                card.setScaleX(scale);
                card.setScaleY(scale);
                card.setTranslationY(-depth * mTranslationInterval);
            }
        }
        View top = findViewByPosition(mTopPosition);
        if (top == null) {
            return;
        }
        if (mRewindPending) {
            mRewindPending = false;
            rewindIn(top);
        } else if (mAppearedPosition != mTopPosition && mState.status == CardStackState.Status.Idle) {
            mAppearedPosition = mTopPosition;
            mListener.onCardAppeared(top, mTopPosition);
        }
    }

    void swipe() {
        if (mState.status.isBusy() || mTopPosition >= getItemCount()) {
            return;
        }
        View top = findViewByPosition(mTopPosition);
        if (top == null) {
            return;
        }
        swipeOut(top, mSwipeSetting.direction);
    }

    void rewind() {
        if (mState.status.isBusy() || mTopPosition == 0) {
            return;
        }
        mTopPosition -= 1;
        mState.status = CardStackState.Status.RewindAnimating;
        mRewindPending = true;
        requestLayout();
    }

    boolean startDrag() {
        if (mState.status.isBusy() || findViewByPosition(mTopPosition) == null
                || !(mCanScrollHorizontal || mCanScrollVertical)) {
            return false;
        }
        mState.status = CardStackState.Status.Dragging;
        mDragDirection = null;
        mDragRatio = 0;
        return true;
    }

    void drag(float dx, float dy) {
        View top = findViewByPosition(mTopPosition);
        if (top == null) {
            return;
        }
        if (!mCanScrollHorizontal) {
            dx = 0;
        }
        if (!mCanScrollVertical) {
            dy = 0;
        }
        top.setTranslationX(dx);
        top.setTranslationY(dy);
        top.setRotation(degree(dx, top));
        // The direction is the axis the card moved most along; the ratio is that move over the
        // card's size on the axis.
        if (Math.abs(dx) >= Math.abs(dy)) {
            mDragDirection = dx < 0 ? Direction.Left : Direction.Right;
            mDragRatio = Math.min(1f, Math.abs(dx) / Math.max(1, top.getWidth()));
        } else {
            mDragDirection = dy < 0 ? Direction.Top : Direction.Bottom;
            mDragRatio = Math.min(1f, Math.abs(dy) / Math.max(1, top.getHeight()));
        }
        mListener.onCardDragging(mDragDirection, mDragRatio);
    }

    void release() {
        View top = findViewByPosition(mTopPosition);
        if (top == null) {
            mState.status = CardStackState.Status.Idle;
            return;
        }
        if (mDragDirection != null && mDirections.contains(mDragDirection) && mDragRatio >= mSwipeThreshold) {
            swipeOut(top, mDragDirection);
            return;
        }
        // Not far enough, or a direction that is not allowed: the card goes back.
        mState.status = CardStackState.Status.SwipeAnimating;
        animate(top, 0, 0, 0, mSwipeSetting.duration, mSwipeSetting.interpolator, () -> {
            mState.status = CardStackState.Status.Idle;
            mListener.onCardCanceled();
            onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        });
    }

    private void swipeOut(View top, Direction direction) {
        int position = mTopPosition;
        mState.status = CardStackState.Status.SwipeAnimating;
        float x = 0;
        float y = 0;
        float rotation = 0;
        switch (direction) {
            case Left:
                x = -getWidth() * 1.5f;
                rotation = -mMaxDegree;
                break;
            case Right:
                x = getWidth() * 1.5f;
                rotation = mMaxDegree;
                break;
            case Top:
                y = -getHeight() * 1.5f;
                break;
            case Bottom:
                y = getHeight() * 1.5f;
                break;
        }
        animate(top, x, y, rotation, mSwipeSetting.duration, mSwipeSetting.interpolator, () -> {
            mTopPosition = position + 1;
            mState.status = CardStackState.Status.Idle;
            mListener.onCardDisappeared(top, position);
            requestLayout();
            mListener.onCardSwiped(direction);
            onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        });
    }

    private void rewindIn(View top) {
        switch (mRewindSetting.direction) {
            case Left:
                top.setTranslationX(-getWidth() * 1.5f);
                break;
            case Right:
                top.setTranslationX(getWidth() * 1.5f);
                break;
            case Top:
                top.setTranslationY(-getHeight() * 1.5f);
                break;
            case Bottom:
                top.setTranslationY(getHeight() * 1.5f);
                break;
        }
        top.setRotation(degree(top.getTranslationX(), top));
        animate(top, 0, 0, 0, mRewindSetting.duration, mRewindSetting.interpolator, () -> {
            mState.status = CardStackState.Status.Idle;
            mAppearedPosition = mTopPosition;
            mListener.onCardRewound();
            onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        });
    }

    private float degree(float dx, View card) {
        float ratio = Math.max(-1f, Math.min(1f, dx / Math.max(1, card.getWidth())));
        return ratio * mMaxDegree;
    }

    private void animate(View card, float toX, float toY, float toRotation, int duration,
                         Interpolator interpolator, Runnable end) {
        float fromX = card.getTranslationX();
        float fromY = card.getTranslationY();
        float fromRotation = card.getRotation();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            card.setTranslationX(fromX + (toX - fromX) * f);
            card.setTranslationY(fromY + (toY - fromY) * f);
            card.setRotation(fromRotation + (toRotation - fromRotation) * f);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
        animator.start();
    }
}
