/*
 * Binds liker photos into a looping banner, sharp for VIP viewers and blurred otherwise. The VIP
 * flag can change after construction: refreshVipStatus rereads it from FastUserUtil and rebinds
 * every page.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.widget.ImageView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.LikeMeResp;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LikeMeLooperAdapter extends BaseBannerAdapter<LikeMeResp.LikeMe> {

    private boolean isVIP;

    /**
     * Call after membership changes; notifyDataSetChanged makes every page run bindData again with
     * the new flag.
     */
    public void refreshVipStatus() {
        this.isVIP = FastUserUtil.getInstance().isVip();
        notifyDataSetChanged();
    }

    public LikeMeLooperAdapter(boolean isVIP) {
        this.isVIP = isVIP;
    }

    @Override
    protected void bindData(BaseViewHolder<LikeMeResp.LikeMe> holder, LikeMeResp.LikeMe data, int position, int pageSize) {
        ImageView photoIv = holder.findViewById(R.id.mPhotoIv);

        // Placeholder and error images differ by status: icon_crad_tag for VIP and
        // icon_interactive_def otherwise.
        if (isVIP) {
            Glide.with(holder.itemView.getContext()).load(data.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_253,w_167").placeholder(R.drawable.icon_crad_tag).error(R.drawable.icon_crad_tag).transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(12))).transition(DrawableTransitionOptions.withCrossFade()).into(photoIv);
        } else {
            // Transforms run in order, so the blur (radius 5, sampling 10) happens before the crop
            // and the 12 dp rounding, and the rounded edge itself is not blurred.
            Glide.with(holder.itemView.getContext()).load(data.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_253,w_167").placeholder(R.drawable.icon_interactive_def).error(R.drawable.icon_interactive_def).transform(new BlurTransformation(5, 10), new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(12))).into(photoIv);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.banner_item_top_like_me;
    }
}
