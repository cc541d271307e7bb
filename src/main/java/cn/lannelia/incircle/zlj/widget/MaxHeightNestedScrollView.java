/*
 * A NestedScrollView whose measured height never exceeds maxHeight. The height comes from the
 * layout attribute or from the setters in pixels or dp. onMeasure replaces the parent's height
 * spec with an AT_MOST spec at that value, so short content keeps its own height and taller
 * content is capped and scrolls.
 */
package cn.lannelia.incircle.zlj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import cn.lannelia.incircle.zlj.R;

import com.blankj.utilcode.util.SizeUtils;

public class MaxHeightNestedScrollView extends NestedScrollView {
    private int maxHeight;

    /**
     * The fallback in pixels, not dp, used when the layout attribute is absent.
     */
    private final int defaultHeight = 200;

    public MaxHeightNestedScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The three-argument constructor has already run init, so this call reads the same
        // attributes a second time.
        init(context, attrs);
    }

    public MaxHeightNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without attrs, as for a view created in code, maxHeight stays 0 and the view measures to
        // zero height until a setter is called.
        if (attrs == null) return;
        @SuppressLint("Recycle") TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightNestedScrollView);
        // Index 0 is the first attribute declared in the MaxHeightNestedScrollView styleable.
        setMaxHeight(a.getDimensionPixelSize(0, defaultHeight));
        a.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //这里的逻辑其实就是根据最大高度值获得一个模式为 MeasureSpec.AT_MOST 的新heightMeasureSpec
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        // For example, with maxHeight 600 px, content 400 px tall measures 400 px, while content
        // 1000 px tall measures 600 px and scrolls.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxHeightDp(int maxHeightDp) {
        // Converted using the device density, so 100 dp becomes 300 px at 3x.
        this.maxHeight = SizeUtils.dp2px(maxHeightDp);
    }

    public int getMaxHeight(){
        return maxHeight;
    }

    public int getMaxHeightDp(){
        // Converted back from pixels, so rounding can make it differ slightly from the dp value
        // that was set.
        return SizeUtils.px2dp(maxHeight);
    }
}
