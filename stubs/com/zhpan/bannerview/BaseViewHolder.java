// Stand-in for BannerViewPager's BaseViewHolder: a page's view holder with view lookup and text
// setting for BaseBannerAdapter.bindData.
package com.zhpan.bannerview;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }

    public void setText(int id, String text) {
        TextView textView = findViewById(id);
        textView.setText(text);
    }
}
