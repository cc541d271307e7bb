/*
 * Spaces items in three repeating columns chosen by adapter position. The outer offset goes on the
 * edge side of the left and right columns, and half the inner offset goes toward each neighbour,
 * so every gap between columns totals the inner offset. An optional top offset applies to the
 * first row only.
 */
package cn.lannelia.incircle.zlj.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

public class ExposureItemDecoration extends RecyclerView.ItemDecoration {

    private final int insideOffset;
    private final int outsideOffset;

    private final int firstTopOffset;


    public ExposureItemDecoration() {
        outsideOffset = SizeUtils.dp2px(8);
        insideOffset = SizeUtils.dp2px(9);
        firstTopOffset = 0;
    }

    public ExposureItemDecoration(int outsideOffset, int insideOffset, int firstTopOffset) {
        this.outsideOffset = outsideOffset;
        this.insideOffset = insideOffset;
        this.firstTopOffset = firstTopOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A 1-based index: adapter positions 0, 1 and 2 give remainders 1, 2 and 0, that is the
        // left, middle and right column. A view with no adapter position gives -1 here, which
        // becomes 0, the right-column case.
        int position = parent.getChildAdapterPosition(view) + 1;
        switch (position % 3) {
            case 1:
                outRect.left = outsideOffset;
                outRect.right = insideOffset / 2;
                break;
            // The middle column gets half the inner offset on both sides, matching the halves
            // given by its two neighbours.
            case 2:
                outRect.left = insideOffset / 2;
                outRect.right = insideOffset / 2;
                break;
            case 0:
                outRect.left = insideOffset / 2;
                outRect.right = outsideOffset;
                break;
        }
        // A zero top offset means none is set; otherwise only positions 1 to 3, the first row, get
        // it.
        if (firstTopOffset == 0) return;
        if (position == 1 || position == 2 || position == 3) outRect.top = firstTopOffset;
    }
}
