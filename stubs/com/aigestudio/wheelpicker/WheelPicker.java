// Stand-in for WheelPicker's (aigestudio) WheelPicker: a view that draws its items as a vertical
// wheel, the selected one in the middle between two lines. Dragging moves the wheel and lifting
// the finger selects the item nearest the middle. Each selection, by finger or by
// setSelectedItemPosition, is reported to the OnItemSelectedListener.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    private static final int VISIBLE_ITEMS = 5;

    protected List<?> mData = new ArrayList<>();
    private int mSelectedPosition;
    private OnItemSelectedListener mOnItemSelectedListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private float mDownY;
    private float mOffsetY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * attrs only reach View: none of the library's own wheel attributes, such as item text size,
     * colours or visible item count, are read, so setting them in XML has no effect here.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mItemHeight = mPaint.getTextSize() * 2.2f;
    }

    public void setData(List<?> data) {
        mData = data;
        // A shorter list keeps the selection on its last item.
        mSelectedPosition = Math.max(0, Math.min(mSelectedPosition, data.size() - 1));
        requestLayout();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mSelectedPosition;
    }

    public void setSelectedItemPosition(int position) {
        select(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    private void select(int position) {
        if (mData.isEmpty()) {
            return;
        }
        mSelectedPosition = Math.max(0, Math.min(position, mData.size() - 1));
        invalidate();
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(this, mData.get(mSelectedPosition), mSelectedPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : mData) {
            widest = Math.max(widest, mPaint.measureText(String.valueOf(item)));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + (int) mItemHeight;
        int height = (int) (mItemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
        float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = 0; i < mData.size(); i++) {
            float y = centerY + (i - mSelectedPosition) * mItemHeight + mOffsetY;
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            boolean middle = Math.abs(y - centerY) < mItemHeight / 2;
            mPaint.setColor(middle ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(mData.get(i)), centerX, y - textOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mOffsetY = event.getY() - mDownY;
                invalidate();
                break;
            // The new item comes only from the drag distance, rounded to whole items, with no
            // fling or settle animation, whereas the library's wheel keeps scrolling with the
            // finger's velocity and animates into place.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Moving the finger down by one item height brings the previous item to the middle.
                int steps = Math.round(mOffsetY / mItemHeight);
                mOffsetY = 0;
                if (steps != 0) {
                    select(mSelectedPosition - steps);
                } else {
                    invalidate();
                }
                break;
            default:
        }
        return true;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
