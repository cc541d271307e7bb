// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter: a RecyclerView adapter over a
// list that inflates the row layout given to its constructor and binds each row through
// convert(holder, item); it routes row clicks and the clicks of registered child views (with the
// data position) to its listeners, shows one header row, one footer row and an empty view, and
// adds, removes and replaces its data with the matching notifications.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    // Data rows use view type 0.
    private static final int HEADER_VIEW = 0x10000111;
    private static final int FOOTER_VIEW = 0x10000222;
    private static final int EMPTY_VIEW = 0x10000333;

    private final int mLayoutResId;
    private List<T> mData;
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * All header views sit in one LinearLayout, shown as a single row before the data; the footer
     * views likewise after it.
     */
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private boolean mHeaderWithEmptyEnable;
    private boolean mFooterWithEmptyEnable;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private final LinkedHashSet<Integer> mChildClickViewIds = new LinkedHashSet<>();

    /**
     * Keeps the given list itself as the data (a null list starts an empty one).
     */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(VH holder, T item);

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public int getItemPosition(T item) {
        return mData.indexOf(item);
    }

    /**
     * The empty view replaces the rows while the data is empty and an empty view was set.
     */
    private boolean isEmptyShown() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    public boolean hasHeaderLayout() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0;
    }

    public int getHeaderLayoutCount() {
        return hasHeaderLayout() ? 1 : 0;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return 1 + (mHeaderWithEmptyEnable ? getHeaderLayoutCount() : 0) + (mFooterWithEmptyEnable ? getFooterLayoutCount() : 0);
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            int headerCount = mHeaderWithEmptyEnable ? getHeaderLayoutCount() : 0;
            if (position < headerCount) {
                return HEADER_VIEW;
            }
            return position == headerCount ? EMPTY_VIEW : FOOTER_VIEW;
        }
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        return position - headerCount < mData.size() ? 0 : FOOTER_VIEW;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        switch (viewType) {
            case HEADER_VIEW:
                return createHolder(detach(mHeaderLayout));
            case FOOTER_VIEW:
                return createHolder(detach(mFooterLayout));
            case EMPTY_VIEW:
                return createHolder(detach(mEmptyLayout));
            default:
                VH holder = createHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
                bindViewClickListener(holder);
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (holder.getItemViewType() == 0) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    /**
     * Headers, footer and empty view take a whole line of a grid.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        // The stub only makes header, footer and empty rows span a GridLayoutManager's full width.
        // The library also sets them to full span in a StaggeredGridLayoutManager when they are
        // attached, which this stub never does.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            GridLayoutManager.SpanSizeLookup rowLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 0 ? rowLookup.getSpanSize(position) : grid.getSpanCount();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private VH createHolder(View view) {
        // This stub always builds a plain BaseViewHolder and casts it to VH. The library creates
        // the VH subclass named in the adapter's type argument, so here an adapter declared with a
        // BaseViewHolder subclass fails wherever its holders are used as that subclass.
        return (VH) new BaseViewHolder(view);
    }

    private static View detach(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void bindViewClickListener(VH holder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int position = dataPosition(holder);
                if (position >= 0) {
                    mOnItemClickListener.onItemClick(this, v, position);
                }
            });
        }
        // The stub wires the registered child views whether or not a child-click listener is set
        // yet, and reads the listener only at click time. The library wires them only if that
        // listener was set before the row was created.
        for (int id : mChildClickViewIds) {
            View child = holder.itemView.findViewById(id);
            if (child == null) {
                continue;
            }
            child.setOnClickListener(v -> {
                int position = dataPosition(holder);
                if (position >= 0 && mOnItemChildClickListener != null) {
                    mOnItemChildClickListener.onItemChildClick(this, v, position);
                }
            });
        }
    }

    private int dataPosition(VH holder) {
        int position = holder.getBindingAdapterPosition();
        return position == RecyclerView.NO_POSITION ? -1 : position - getHeaderLayoutCount();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void addChildClickViewIds(int... viewIds) {
        for (int id : viewIds) {
            mChildClickViewIds.add(id);
        }
    }

    /**
     * Replaces the contents of the held list (a null list empties it).
     */
    public void setList(Collection<? extends T> list) {
        List<T> newData = list == null ? new ArrayList<>() : new ArrayList<>(list);
        mData.clear();
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Holds the given list itself from now on.
     */
    public void setNewInstance(List<T> list) {
        mData = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        boolean wasEmpty = mData.isEmpty();
        mData.addAll(newData);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        }
    }

    public void addData(int position, T data) {
        boolean wasEmpty = mData.isEmpty();
        mData.add(position, data);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(position + getHeaderLayoutCount());
        }
    }

    /**
     * Removes the item at this data position.
     */
    public void removeAt(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position + getHeaderLayoutCount());
        }
    }

    public void remove(T data) {
        int index = mData.indexOf(data);
        if (index != -1) {
            removeAt(index);
        }
    }

    public void addHeaderView(View view) {
        addHeaderView(view, -1, LinearLayout.VERTICAL);
    }

    /**
     * Puts the view at index (-1 for the end) of the header row; orientation is the row's
     * LinearLayout orientation, fixed by the first header added.
     */
    public void addHeaderView(View view, int index, int orientation) {
        if (mHeaderLayout == null) {
            mHeaderLayout = newRowLayout(view.getContext(), orientation);
        }
        int childCount = mHeaderLayout.getChildCount();
        mHeaderLayout.addView(detach(view), index < 0 || index > childCount ? childCount : index);
        if (childCount == 0) {
            notifyDataSetChanged();
        }
    }

    public void removeAllHeaderView() {
        if (hasHeaderLayout()) {
            mHeaderLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (mFooterLayout == null) {
            mFooterLayout = newRowLayout(view.getContext(), LinearLayout.VERTICAL);
        }
        mFooterLayout.addView(detach(view));
        if (mFooterLayout.getChildCount() == 1) {
            notifyDataSetChanged();
        }
    }

    private static LinearLayout newRowLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setLayoutParams(orientation == LinearLayout.VERTICAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /**
     * Whether the header row stays above the empty view.
     */
    public void setHeaderWithEmptyEnable(boolean enable) {
        mHeaderWithEmptyEnable = enable;
        notifyDataSetChanged();
    }

    public void setFooterWithEmptyEnable(boolean enable) {
        mFooterWithEmptyEnable = enable;
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(detach(emptyView));
        notifyDataSetChanged();
    }

    /**
     * Inflates the layout into the RecyclerView the adapter is attached to.
     */
    public void setEmptyView(int layoutResId) {
        setEmptyView(LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false));
    }
}
