/*
 * Binds each liker's avatar and nickname into a looping header banner. VIP viewers get a sharp
 * rounded avatar and other viewers a blurred one. The VIP flag is final, so a status change needs
 * a new adapter instance.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.widget.TextView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.LikeMeResp;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LikeMeConversationHeaderLooperAdapter extends BaseBannerAdapter<LikeMeResp.LikeMe> {

    private final boolean isVIP;

    public LikeMeConversationHeaderLooperAdapter(boolean isVIP) {
        this.isVIP = isVIP;
    }

    @Override
    protected void bindData(BaseViewHolder<LikeMeResp.LikeMe> holder, LikeMeResp.LikeMe data, int position, int pageSize) {
        CircleImageView avatarCiv = holder.findViewById(R.id.mAvatarCiv);
        TextView nicknameTv = holder.findViewById(R.id.mNicknameTv);

        // Both branches request the same fill-resized 167 by 253 image. The VIP branch adds 12 dp
        // rounded corners after the center crop, plus a cross-fade.
        if (isVIP) {
            Glide.with(holder.itemView.getContext()).load(data.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_253,w_167").placeholder(R.drawable.icon_head_def).error(R.drawable.icon_head_def).transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(12))).transition(DrawableTransitionOptions.withCrossFade()).into(avatarCiv);
        } else {
            // A blur with radius 5 and sampling 10 runs before the center crop, with no
            // cross-fade. The nickname below is set in either case.
            Glide.with(holder.itemView.getContext()).load(data.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_253,w_167").placeholder(R.drawable.icon_head_def).error(R.drawable.icon_head_def).transform(new BlurTransformation(5, 10), new CenterCrop()).into(avatarCiv);
        }
        nicknameTv.setText(data.getUser().getNickname());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.banner_item_conversation_header_like_me;
    }
}
