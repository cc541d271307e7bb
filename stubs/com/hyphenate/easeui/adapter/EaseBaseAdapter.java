package com.hyphenate.easeui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate UI kit's EaseBaseAdapter: a RecyclerView adapter over a list of
 * items. While the list is empty it shows one empty view filling the list, whose click goes to
 * the OnEmptyViewClickListener.
 */
public abstract class EaseBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_EMPTY = -1;

    private final List<T> data = new ArrayList<>();
    private OnEmptyViewClickListener onEmptyViewClickListener;

    public interface OnEmptyViewClickListener {
        void onEmptyViewClick();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setData(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnEmptyViewClickListener(OnEmptyViewClickListener listener) {
        this.onEmptyViewClickListener = listener;
    }

    protected abstract int getItemType(int position);

    protected abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType);

    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return data.isEmpty() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.isEmpty() ? VIEW_TYPE_EMPTY : getItemType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_EMPTY) {
            return createItemHolder(parent, viewType);
        }
        // The empty state is a bare View with no content in this stub, unlike the kit, which
        // inflates its own no-data layout.
        View empty = new View(parent.getContext());
        empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        empty.setOnClickListener(v -> {
            if (onEmptyViewClickListener != null) {
                onEmptyViewClickListener.onEmptyViewClick();
            }
        });
        return new RecyclerView.ViewHolder(empty) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!data.isEmpty()) {
            bindItem(holder, position);
        }
    }
}
