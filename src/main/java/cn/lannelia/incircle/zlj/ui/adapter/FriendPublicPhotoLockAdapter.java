/*
 * Shows public photos in a zoomable pager and can blur every photo after the first while a lock is
 * on. The lock flag is given at construction and changed through updateLockStatus, which rebinds
 * every page so convert picks blurred or sharp loading and shows or hides the guide overlay.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

import cn.lannelia.incircle.zlj.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class FriendPublicPhotoLockAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * When true, every photo except the first is blurred and covered by the guide overlay.
     */
    private boolean lock;
    /**
     * Appended to remote URLs when loading, for example processing parameters for the image host.
     */
    private String ossSuffix;

    public FriendPublicPhotoLockAdapter(List<String> data, boolean lock, String ossSuffix) {
        super(R.layout.item_public_photo_multi_big_image, data);
        this.lock = lock;
        this.ossSuffix = ossSuffix;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        PhotoView mPhotoIv = holder.getView(R.id.mPhotoIv);
        // Only strings starting with "http" get the suffix; other strings (such as local paths)
        // load unchanged.
        boolean startsWith = item.startsWith("http");
        LinearLayout mPublicPicCompleteGuideLl = holder.getView(R.id.mPublicPicCompleteGuideLl);
        // The position comes from looking up the item string in the data, so position 0 always
        // stays sharp even when the lock is on.
        if (lock && getItemPosition(item) > 0) {
            Glide.with(getContext())
                    .load(startsWith ? item + ossSuffix : item)
                    .error(R.drawable.icon_detail_error)
                    .placeholder(R.drawable.icon_detail_error)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 10)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mPhotoIv);
            mPublicPicCompleteGuideLl.setVisibility(View.VISIBLE);
        } else {
            Glide.with(getContext())
                    .load(startsWith ? item + ossSuffix : item)
                    .error(R.drawable.icon_detail_error)
                    .placeholder(R.drawable.icon_detail_error)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mPhotoIv);
            mPublicPicCompleteGuideLl.setVisibility(View.GONE);
        }
        mPublicPicCompleteGuideLl.setOnClickListener(v -> {

        });
    }

    /**
     * Rebinds all pages because the lock changes how every page after the first is drawn.
     */
    public void updateLockStatus(boolean lock) {
        this.lock = lock;
        notifyDataSetChanged();
    }
}
