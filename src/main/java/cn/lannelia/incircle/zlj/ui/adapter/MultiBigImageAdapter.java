/*
 * Shows each image path or URL in a zoomable PhotoView page, with a default profile icon while
 * loading and on failure.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import cn.lannelia.incircle.zlj.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class MultiBigImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MultiBigImageAdapter(List<String> data) {
        super(R.layout.item_multi_big_image, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        PhotoView photoView = holder.getView(R.id.mPhotoIv);
        // Strings starting with "http", which also covers "https", get a resize query for a 375 by
        // 450 fill version. Other strings, such as local paths, load unchanged.
        boolean isHttpUrl = item.startsWith("http");
        Glide.with(getContext())
                .load(isHttpUrl ? item + "?x-oss-process=image/resize,m_fill,h_450,w_375" : item)
                .error(R.drawable.icon_def_profile)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.icon_def_profile)
                .into(photoView);
    }
}
