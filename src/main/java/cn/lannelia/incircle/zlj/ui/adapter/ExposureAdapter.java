/*
 * Binds exposure entries: type 0 entries show a user's circular avatar, and every other type shows
 * the add-exposure view instead, with the nickname set in both cases. The current user's avatar
 * URL and id are read from FastUserUtil once at construction. An entry whose userId matches that
 * id uses the stored avatar rather than the one on the entry's user.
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

/**
 * 功能描述: 曝光适配器
 */
public class ExposureAdapter extends BaseQuickAdapter<ExposureResp.Exposure, BaseViewHolder> {

    /**
     * Snapshot of the signed-in user's avatar; a later profile change is not seen until a new
     * adapter is created.
     */
    private final String mMySelfAvatarUrl;

    private final int mMySelfId;

    public ExposureAdapter(List<ExposureResp.Exposure> data) {
        super(R.layout.item_exposure, data);
        mMySelfAvatarUrl = FastUserUtil.getInstance().getUserDetail().getAvatar();
        mMySelfId = FastUserUtil.getInstance().getUserDetail().getId();
    }

    @Override
    protected void convert(BaseViewHolder holder, ExposureResp.Exposure exposureResp) {
        CircleImageView mHeadCiv = holder.getView(R.id.mHeadCiv);
        if (exposureResp.getType() == 0) {
            holder.setVisible(R.id.mAddExposureLav, false);
            holder.setVisible(R.id.mHeadCiv, true);

            String userAvatar = "";
            // Own entries take the locally stored avatar, read through getAvatar, instead of the
            // entry user's getAvatarUrl.
            if (mMySelfId == exposureResp.getUserId()) {
                userAvatar = mMySelfAvatarUrl;
            } else {
                userAvatar = exposureResp.getUser().getAvatarUrl();
            }
            // Same 375x450 resize suffix as the other avatar loads; the default head icon shows
            // while loading and on failure.
            Glide.with(getContext())
                    .load(userAvatar + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .placeholder(R.drawable.icon_head_def)
                    .error(R.drawable.icon_head_def)
                    .transform(new CenterCrop())
                    .into(mHeadCiv);

            holder.setText(R.id.mNickNameTv, exposureResp.getUser().getNickName());

        } else {
            holder.setVisible(R.id.mAddExposureLav, true);
            holder.setVisible(R.id.mHeadCiv, false);
            holder.setText(R.id.mNickNameTv, exposureResp.getUser().getNickName());
        }

    }
}
