/*
 * Spaces a single run of items. Every item gets half the center offset on each side, while the
 * first item gets the outer offset on its left and the last item gets it on its right. For
 * example, with startEndOffset 16 and centerOffset 10, the first item gets 16/5, middle items get
 * 5/5 and the last item gets 5/16.
 */
package cn.lannelia.incircle.zlj.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutDecoration extends RecyclerView.ItemDecoration {


    /**
     * 左右两侧的偏移量
     */
    private final int startEndOffset;

    /**
     * 中间位置的偏移量
     */
    private final int centerOffset;

    public GridLayoutDecoration(int startEndOffset, int centerOffset) {
        this.startEndOffset = startEndOffset;
        this.centerOffset = centerOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        //默认自身左右padding设置按中间位置处理
        outRect.left = centerOffset / 2;
        outRect.right = centerOffset / 2;
        // The layout position is used, so first and last are judged by where the item is currently
        // laid out.
        int itemPosition = parent.getChildLayoutPosition(view);
        //单独处理第一项，按照在左侧位置处理
        if (itemPosition == 0) {
            outRect.left = startEndOffset;
            outRect.right = centerOffset / 2;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter the last item can't be identified, so only the first-item rule
        // applies. A lone item at position 0 gets startEndOffset on both sides.
        if (adapter == null) return;
        //单独处理最后一项，按照在右侧位置处理
        if (itemPosition == adapter.getItemCount() - 1) {
            outRect.right = startEndOffset;
        }
    }
}
