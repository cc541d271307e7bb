/*
 * Spaces items that alternate between two columns by adapter position. Each item gets the outer
 * offset on its edge side and half the inner offset toward its neighbour, so a pair adds up to the
 * full inner gap. An optional top offset applies to the first row only.
 */
package cn.lannelia.incircle.zlj.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

public class DiscoverLikesItemDecoration extends RecyclerView.ItemDecoration {

    private final int insideOffset;
    private final int outsideOffset;

    private final int firstTopOffset;


    public DiscoverLikesItemDecoration() {
        outsideOffset = SizeUtils.dp2px(8);
        insideOffset = SizeUtils.dp2px(9);
        firstTopOffset = 0;
    }

    public DiscoverLikesItemDecoration(int outsideOffset, int insideOffset, int firstTopOffset) {
        this.outsideOffset = outsideOffset;
        this.insideOffset = insideOffset;
        this.firstTopOffset = firstTopOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Made 1-based, so adapter position 0 becomes 1 (odd, left side: outer left, half inner
        // right) and 1 becomes 2 (even: half inner left, outer right). A view with no adapter
        // position gives -1 here, which becomes 0 and is treated as even.
        int position = parent.getChildAdapterPosition(view) + 1;
        if (position % 2 == 0) {
            outRect.left = insideOffset / 2;
            outRect.right = outsideOffset;
        } else {
            outRect.left = outsideOffset;
            outRect.right = insideOffset / 2;
        }
        // A zero top offset means none is set; otherwise only positions 1 and 2, the first row,
        // get it.
        if (firstTopOffset == 0) return;
        if (position == 1 || position == 2) outRect.top = firstTopOffset;
    }
}
