/*
 * Lets the user drag child ImageViews freely and animates each one back to its first laid-out
 * position on release. After the first layout, a posted task tags each untagged ImageView with a
 * random UUID and records its left/top in leftAndTop. ViewDragHelper captures only ImageViews
 * whose tag has an entry there. On release, the OverScroller runs from the current position to the
 * recorded one, and computeScroll moves the captured view each frame until the scroll ends. Touch
 * events reach the helper through onInterceptTouchEvent and onTouchEvent.
 */
package cn.lannelia.incircle.zlj.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 拖拽ConstraintLayout，子ImageView可拖拽，释放后回到原来位置
 */
public class DragConstraintLayout extends ConstraintLayout {

    public DragConstraintLayout(Context context) {
        super(context);
        init();
    }

    public DragConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DragConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private ViewDragHelper mViewDragHelper;
    /**
     * Length in milliseconds of the return animation, and also the delay before the released
     * view's elevation goes back to 0.
     */
    public static final int RELEASE_RESET_DURATION = 200;

    /**
     * 当前拖拽view最开始显示的x坐标
     */
    private int dragViewStartLeft = 0;

    /**
     * 当前拖拽view最开始显示的y坐标
     */
    private int dragViewStartTop = 0;


    private void init() {
        mScreenWidth = ScreenUtils.getScreenWidth();
        mScroller = new OverScroller(this.getContext(), new LinearInterpolator());

        // A sensitivity of 1f is the helper's normal drag-start detection. The callback is also
        // kept in mCallback so that computeScroll can report the animated moves to it.
        mViewDragHelper = ViewDragHelper.create(this, 1f, mCallback = new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(@NonNull View view, int pointerId) {
                if (view instanceof ImageView) {
                    // Only ImageViews tagged by the posted setup task can be dragged. A view with
                    // no tag, or with a tag missing from leftAndTop, is refused.
                    String viewStartLeftAndTopTag = (String) view.getTag();
                    if (TextUtils.isEmpty(viewStartLeftAndTopTag)) return false;
                    Pair<Integer, Integer> viewStartLeftAndTop = leftAndTop.get(viewStartLeftAndTopTag);
                    if (viewStartLeftAndTop == null) return false;
                    dragViewStartLeft = viewStartLeftAndTop.first;
                    dragViewStartTop = viewStartLeftAndTop.second;
                    // Raised so the dragged view draws above its siblings while it moves. It is
                    // reset to 0 once the return animation has had time to finish.
                    view.setElevation(1f);
                    return true;
                }
                return false;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A non-zero range on both axes lets the helper start a drag in any direction. The
                // layout's own size is used as that range.
                return getWidth();
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                return getHeight();
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                //手指释放的时候回到原来位置
                int left = releasedChild.getLeft();
                int top = releasedChild.getTop();

                // Offset back to the recorded start. For example, a view that started at (40, 100)
                // and is released at (160, 250) gives (-120, -150), which startScroll covers in
                // 200 ms.
                int distanceX = dragViewStartLeft - left;
                int distanceY = dragViewStartTop - top;

                if (distanceX != 0 || distanceY != 0) {
                    // Stored so that computeScroll knows which view to move. postInvalidate
                    // triggers the first computeScroll frame.
                    mCaptureView = releasedChild;
                    mScroller.startScroll(left, top, distanceX, distanceY, RELEASE_RESET_DURATION);
                    postInvalidate();
                    // Delayed by the animation length so the view stays above its siblings until
                    // it is back in place.
                    ThreadUtils.runOnUiThreadDelayed(() -> {
                        releasedChild.setElevation(0f);
                    }, RELEASE_RESET_DURATION);
                } else {
                    // The view is already at its start, so no return animation is needed and any
                    // running scroll is stopped.
                    mScroller.abortAnimation();
                }
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Positions are not clamped, so the view follows the finger even past the layout's
                // edges.
                return left;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                return top;
            }
        });

        // Posted so that it runs after the first layout, when getLeft/getTop hold laid-out
        // positions. An ImageView that already had a tag is skipped, so it is never recorded and
        // cannot be dragged.
        post(() -> {
            leftAndTop.clear();
            for (int i = 0, size = getChildCount(); i < size; i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof ImageView &&
                        TextUtils.isEmpty((String) childAt.getTag())) {
                    String startLeftAndTopTag = UUID.randomUUID().toString();
                    childAt.setTag(startLeftAndTopTag);
                    leftAndTop.put(startLeftAndTopTag, new Pair<>(childAt.getLeft(), childAt.getTop()));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Up or cancel ends any pending drag in the helper and lets the event go on to the
        // children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mViewDragHelper.cancel();
            return false;
        }
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps the down point in mDownX/mDownY, which isFirstCard reads.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mDownX = event.getX();
        }
        mViewDragHelper.processTouchEvent(event);
        // Returning true keeps the later move and up events coming to this layout, so the helper
        // can follow the drag.
        return true;
    }

    private View mCaptureView;
    private ViewDragHelper.Callback mCallback;

    private float mDownX;
    private float mDownY;
    private int mScreenWidth;
    private OverScroller mScroller;

    /**
     * Maps each generated UUID tag to its child's laid-out (left, top). The setup task fills it,
     * and a drag start reads it.
     */
    private final Map<String, Pair<Integer, Integer>> leftAndTop = new HashMap<>();

    @Override
    public void computeScroll() {
        // There is nothing to animate unless a release has started a return scroll.
        if (mCaptureView == null) {
            return;
        }
        // computeScrollOffset returns true while the scroll runs and advances currX/currY to this
        // frame's position.
        boolean finish = mScroller.computeScrollOffset();
        int curX = mScroller.getCurrX();
        int curY = mScroller.getCurrY();

        // The scroller tracks the absolute left/top, so the difference from the view's current
        // position is the shift for this frame.
        int offsetX = curX - mCaptureView.getLeft();
        int offsetY = curY - mCaptureView.getTop();

        if (offsetX != 0) {
            ViewCompat.offsetLeftAndRight(mCaptureView, offsetX);
        }
        if (offsetY != 0) {
            ViewCompat.offsetTopAndBottom(mCaptureView, offsetY);
        }

        // for callback
        if (offsetX != 0 || offsetY != 0) {
            mCallback.onViewPositionChanged(mCaptureView, curX, curY, offsetX, offsetY);
        }
        // Once the final position is reached, the scroll is stopped and treated as finished. This
        // clears mCaptureView below and ends the per-frame loop.
        if (finish && curX == mScroller.getFinalX() && curY == mScroller.getFinalY()) {
            mScroller.abortAnimation();
            finish = false;
        }
        if (!finish) {
            mCaptureView = null;
        }

        // 回位动画执行中时每帧刷新
        if (mCaptureView != null) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private boolean isFirstCard(View mCaptureView) {
        ConstraintLayout.LayoutParams captureViewLayoutParams = (ConstraintLayout.LayoutParams) mCaptureView.getLayoutParams();
        // True when the down x lies between the layout's left padding and the view's right edge.
        return mDownX >= getPaddingLeft() && mDownX <= mCaptureView.getRight();
    }
}
