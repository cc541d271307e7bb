package cn.lannelia.incircle.zlj.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Banner of a profile's photos, the avatar first. While the complete-profile guide is on (the
 * viewer has fewer than 3 public photos), every page after the first is blurred and shows the
 * guide with its button.
 */
public class ProfileDetailPhotoAdapter extends BaseBannerAdapter<String> {

    private boolean completeProfileGuide;
    private final String ossSuffix;
    private SingleClickListener mOnGuideBtnClickListener;

    public ProfileDetailPhotoAdapter(boolean completeProfileGuide, String ossSuffix) {
        this.completeProfileGuide = completeProfileGuide;
        this.ossSuffix = ossSuffix;
    }

    /**
     * Takes effect at the next bind; the caller notifies the adapter.
     */
    public void setCompleteProfileGuide(boolean completeProfileGuide) {
        this.completeProfileGuide = completeProfileGuide;
    }

    public void setOnGuideBtnClickListener(SingleClickListener listener) {
        mOnGuideBtnClickListener = listener;
    }

    /**
     * Links starting with "http" get ossSuffix appended; other strings, such as local paths, load
     * unchanged (as in FriendPublicPhotoLockAdapter).
     */
    @Override
    protected void bindData(BaseViewHolder<String> holder, String data, int position, int pageSize) {
        ImageView mPhotoIv = holder.findViewById(R.id.mPhotoIv);
        LinearLayout mPublicPicCompleteGuideLl = holder.findViewById(R.id.mPublicPicCompleteGuideLl);
        TextView mGuideHintTv = holder.findViewById(R.id.mGuideHintTv);
        TextView mGuideBtnTv = holder.findViewById(R.id.mGuideBtnTv);
        String url = data.startsWith("http") ? data + ossSuffix : data;
        if (completeProfileGuide && position > 0) {
            Glide.with(holder.itemView.getContext())
                    .load(url)
                    .error(R.drawable.icon_detail_error)
                    .placeholder(R.drawable.icon_detail_error)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 10)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mPhotoIv);
            mGuideHintTv.setText(R.string.complete_public_photos_to_see_more);
            mPublicPicCompleteGuideLl.setVisibility(View.VISIBLE);
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(url)
                    .error(R.drawable.icon_detail_error)
                    .placeholder(R.drawable.icon_detail_error)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mPhotoIv);
            mPublicPicCompleteGuideLl.setVisibility(View.GONE);
        }
        mGuideBtnTv.setOnClickListener(v -> {
            if (mOnGuideBtnClickListener != null) {
                mOnGuideBtnClickListener.onClick(v);
            }
        });
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_profile_detail_photo;
    }
}
