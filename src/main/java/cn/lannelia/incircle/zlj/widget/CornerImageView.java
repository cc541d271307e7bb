/*
 * Draws the image clipped to a rounded rectangle. The clip path is rebuilt whenever the radius or
 * the view size changes, and onDraw applies it around the normal image drawing.
 */
package cn.lannelia.incircle.zlj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose content is clipped to rounded corners of the radius given to setRoundCorner
 * (px). With radius 0 it draws as a plain ImageView.
 */
public class CornerImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private int mRoundCorner;

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundCorner(int px) {
        mRoundCorner = px;
        updateClipPath();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is sized from getWidth and getHeight, so a radius set before layout would
        // otherwise clip to an empty 0x0 rectangle.
        updateClipPath();
    }

    private void updateClipPath() {
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect, mRoundCorner, mRoundCorner, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRoundCorner <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Restoring to the saved count drops the clip again, so it does not reach drawing after
        // this view's content.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
