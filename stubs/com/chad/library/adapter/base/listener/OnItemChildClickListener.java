// Stand-in for BaseRecyclerViewAdapterHelper's OnItemChildClickListener: told when a child view
// registered through addChildClickViewIds is clicked, with the row's data position.
package com.chad.library.adapter.base.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildClickListener {
    void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
