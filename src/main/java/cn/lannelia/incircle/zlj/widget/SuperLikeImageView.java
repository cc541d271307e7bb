/*
 * Image view whose alpha is multiplied by 3.5 whenever the new value is higher than the previous
 * one, so a rising alpha shows more strongly.
 */
package cn.lannelia.incircle.zlj.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 上滑上如图标的显示
 *
 */
public class SuperLikeImageView extends AppCompatImageView {

    private float lastAlpha = 0.0f;

    public SuperLikeImageView(Context context) {
        super(context);
    }

    public SuperLikeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperLikeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAlpha(float alpha) {
        // For example, 0.1 then 0.2 applies 0.7, and a later drop to 0.1 applies 0.1 unchanged.
        if (alpha > lastAlpha)
            super.setAlpha(alpha * 3.5f);
        else
            super.setAlpha(alpha);
        lastAlpha = alpha;
    }
}
