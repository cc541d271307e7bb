/*
 * Binds each friend to a flip card whose front shows the sharp avatar and whose back shows a
 * blurred copy of the same image. Every bind forces the card onto its front side.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.widget.ImageView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.FriendBaseInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.library.zldbaselibrary.util.L;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class FlipCardAdapter extends BaseQuickAdapter<FriendBaseInfo, BaseViewHolder> {


    public FlipCardAdapter(List<FriendBaseInfo> data) {
        super(R.layout.item_flip_card, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FriendBaseInfo infoResp) {
        ImageView mBackPhotoIv = holder.getView(R.id.mBackPhotoIv);
        ImageView mFrontPhotoIv = holder.getView(R.id.mFrontPhotoIv);
        Glide.with(getContext()).load(infoResp.getAvatar()).into(mFrontPhotoIv);

        // BlurTransformation(20, 10) blurs with radius 20 after downsampling the bitmap by 10.
        Glide.with(getContext()).load(infoResp.getAvatar())
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 10)))
                .into(mBackPhotoIv);
        EasyFlipView mFlipView = holder.getView(R.id.mFlipView);
        // A recycled card may still be turned to its back from an earlier flip, so it is flipped
        // again to start on the front.
        boolean backSide = mFlipView.isBackSide();
        L.d("isBackSide=" + backSide);
        if (backSide) {
            mFlipView.flipTheView();
        }
    }
}
