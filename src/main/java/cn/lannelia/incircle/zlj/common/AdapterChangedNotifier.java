/*
 * Relays change events from a data-binding ObservableList to a RecyclerView adapter, turning each
 * list callback into the matching notify call so only the affected rows are redrawn. It must be
 * registered on the list with addOnListChangedCallback to receive anything. The adapter is fixed
 * at construction and used by every callback, and a null adapter makes each callback a no-op.
 */
package cn.lannelia.incircle.zlj.common;

import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

public class AdapterChangedNotifier<T, H extends RecyclerView.ViewHolder> extends ObservableList.OnListChangedCallback<ObservableList<T>> {

    private final RecyclerView.Adapter<H> mAdapter;

    public AdapterChangedNotifier(RecyclerView.Adapter<H> adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onChanged(ObservableList<T> sender) {
        if (null == mAdapter) {
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
        if (null == mAdapter) {
            return;
        }
        mAdapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
        if (null == mAdapter) {
            return;
        }
        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
        if (null == mAdapter) {
            return;
        }
        // Moves the items one at a time, pairing each source offset with the same target offset:
        // from 2 to 5 with count 3 gives moves 2→5, 3→6 and 4→7, and a count of 0 sends nothing.
        for (int i = 0; i < itemCount; i++) {
            mAdapter.notifyItemMoved(fromPosition + i, toPosition + i);
        }
    }

    @Override
    public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
        if (null == mAdapter) {
            return;
        }
        mAdapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
}
