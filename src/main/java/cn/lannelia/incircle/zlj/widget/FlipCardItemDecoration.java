package cn.lannelia.incircle.zlj.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cards of a grid: each gap between two columns and between two rows is
 * the given offset; the outer edges get none. The span count is read from the list's
 * GridLayoutManager (1 for any other layout manager). E.g. 3 columns and 27px: 0|18, 9|9, 18|0.
 */
public class FlipCardItemDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public FlipCardItemDecoration(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        outRect.left = column * offset / spanCount;
        outRect.right = offset - (column + 1) * offset / spanCount;
        if (position >= spanCount) {
            outRect.top = offset;
        }
    }
}
