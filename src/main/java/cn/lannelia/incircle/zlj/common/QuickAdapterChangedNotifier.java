/*
 * Relays change events from a data-binding ObservableList to a BaseQuickAdapter from the
 * BaseRecyclerViewAdapterHelper library, turning each list callback into the matching notify call.
 * Positions are passed through as the list reports them, with no offset added. It only takes
 * effect once registered on the list with addOnListChangedCallback, and a null adapter turns every
 * callback into a no-op.
 */
package cn.lannelia.incircle.zlj.common;

import androidx.databinding.ObservableList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class QuickAdapterChangedNotifier<T, D extends BaseQuickAdapter<T, BaseViewHolder>> extends ObservableList.OnListChangedCallback<ObservableList<T>> {

    /**
     * Not final, but nothing in this class reassigns it after the constructor, so all callbacks
     * talk to the same adapter.
     */
    private BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    public QuickAdapterChangedNotifier(BaseQuickAdapter<T, BaseViewHolder> adapter) {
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
        // Sends one move per item at matching offsets: from 0 to 4 with count 2 gives 0→4 and 1→5.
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
