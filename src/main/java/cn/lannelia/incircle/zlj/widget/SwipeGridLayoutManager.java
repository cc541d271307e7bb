package cn.lannelia.incircle.zlj.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Layout of a top-picks row: the cards stand side by side (TopPicksAdapter sizes each to half the
 * screen) and the row itself never scrolls, so a horizontal drag on a card reaches the
 * ItemTouchHelper as a swipe instead of scrolling the row. Further cards are shown through the
 * row's "more" page.
 */
public class SwipeGridLayoutManager extends LinearLayoutManager {

    public SwipeGridLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
