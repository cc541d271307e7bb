/*
 * Binds the top exposure strip, where an entry of type 0 shows a user's avatar and any other type
 * shows an add-exposure view instead. The signed-in user's avatar URL and id are read once at
 * construction. Because of this, the user's own entry loads the cached avatar rather than the one
 * in the response. setMySelfAvatarUrl changes that cached URL for later binds.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.ExposureResp;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TopExposureAdapter extends BaseQuickAdapter<ExposureResp.Exposure, BaseViewHolder> {

    /**
     * Not final, so setMySelfAvatarUrl can replace it when the user's avatar changes.
     */
    private String mMySelfAvatarUrl;
    private final int mMySelfId;

    public TopExposureAdapter(List<ExposureResp.Exposure> exposureList) {
        super(R.layout.item_top_exposure, exposureList);
        mMySelfAvatarUrl = FastUserUtil.getInstance().getUserDetail().getAvatar();
        mMySelfId = FastUserUtil.getInstance().getUserDetail().getId();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExposureResp.Exposure exposureResp) {
        CircleImageView mExposureAvatarCiv = baseViewHolder.getView(R.id.mExposureAvatarCiv);

        baseViewHolder.setGone(R.id.mAddExposureLav, exposureResp.getType() == 0);

        if (exposureResp.getType() == 0) {
            baseViewHolder.setVisible(R.id.mAddExposureLav, false);
            baseViewHolder.setVisible(R.id.mExposureAvatarCiv, true);
            // Entries whose user id equals the signed-in id use the cached own avatar instead of
            // the URL in the response.
            String loadUrl = mMySelfId == exposureResp.getUserId() ? mMySelfAvatarUrl : exposureResp.getUser().getAvatarUrl();

            // Requests a 375 by 450 filled crop from the image server, then center-crops it to fit
            // the view.
            Glide.with(getContext())
                    .load(loadUrl + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .placeholder(R.drawable.icon_head_def)
                    .error(R.drawable.icon_head_def)
                    .transform(new CenterCrop())
                    .into(mExposureAvatarCiv);

        } else {
            baseViewHolder.setVisible(R.id.mAddExposureLav, true);
            baseViewHolder.setVisible(R.id.mExposureAvatarCiv, false);
        }

        // The nickname is set for every type, add entries included, so each entry needs a user.
        baseViewHolder.setText(R.id.mNickNameTv, exposureResp.getUser().getNickName());

    }

    /**
     * Only affects rows bound afterwards; rows already on screen keep their image until they are
     * rebound.
     */
    public void setMySelfAvatarUrl(String avatarUrl) {
        mMySelfAvatarUrl = avatarUrl;
    }
}
