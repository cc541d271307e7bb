// Stand-in for EasyFlipView's EasyFlipView: a FrameLayout with two children, the first the back
// side and the second the front side. It shows one of them, the front at first, and
// flipTheView() turns it to the other (at once, without the flip animation).
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {

    private FlipState mFlipState = FlipState.FRONT_SIDE;

    public EasyFlipView(Context context) {
        super(context);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    public FlipState getCurrentFlipState() {
        return mFlipState;
    }

    public boolean isBackSide() {
        return mFlipState == FlipState.BACK_SIDE;
    }

    public void flipTheView() {
        mFlipState = isBackSide() ? FlipState.FRONT_SIDE : FlipState.BACK_SIDE;
        showSide();
    }

    private void showSide() {
        View back = getChildAt(0);
        View front = getChildAt(1);
        if (back == null || front == null) {
            return;
        }
        back.setVisibility(isBackSide() ? VISIBLE : GONE);
        front.setVisibility(isBackSide() ? GONE : VISIBLE);
    }

    public enum FlipState {
        FRONT_SIDE,
        BACK_SIDE
    }
}
