package cn.lannelia.incircle.zlj.ui.adapter;

import android.text.Html;
import android.text.TextUtils;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.AllMatchResp;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 功能描述: 消息页新匹配横向列表适配器
 */
public class NewMatchAdapter extends BaseQuickAdapter<AllMatchResp.AllMatch, BaseViewHolder> {

    private final int mRoundCorner = SizeUtils.dp2px(8);

    /**
     * Read once when the adapter is created, and again in refreshStatusByVipStatusChanged.
     */
    private boolean isVip = FastUserUtil.getInstance().isVip();

    private OnDataSizeChangedListener mOnDataSizeChangedListener;

    public NewMatchAdapter(List<AllMatchResp.AllMatch> data) {
        super(R.layout.item_new_match, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AllMatchResp.AllMatch allMatch) {
        CornerImageView mPhotoCiv = holder.getView(R.id.mPhotoCiv);
        mPhotoCiv.setRoundCorner(mRoundCorner);
        Glide.with(getContext())
                .load(allMatch.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .placeholder(R.drawable.icon_interactive_def)
                .error(R.drawable.icon_interactive_def)
                .transform(new CenterCrop(), new RoundedCorners(mRoundCorner))
                .into(mPhotoCiv);

        // Unmasked for VIP viewers or users with isShow 1, as in AllMatchesAdapter. Both branches
        // set every view because holders are recycled.
        if (isVip || allMatch.getUser().getIsShow() == 1) {
            holder.setVisible(R.id.mMaskIv, false);//隐藏高斯蒙版
            holder.setVisible(R.id.mMaskFl, true);//显示昵称
            holder.setText(R.id.mNicknameTV, Html.fromHtml(getContext().getString(R.string.small_card_nickname_age,
                    TextUtils.htmlEncode(String.valueOf(allMatch.getUser().getNickname())),
                    allMatch.getUser().getAge())));
            // The unread marker shows while the local isRead is 0.
            holder.setVisible(R.id.mReadStatusCiv, allMatch.getIsRead() == 0);
        } else {
            holder.setVisible(R.id.mMaskIv, true);//显示高斯蒙版
            holder.setVisible(R.id.mMaskFl, false);//隐藏昵称
            holder.setText(R.id.mNicknameTV, "");
            holder.setVisible(R.id.mReadStatusCiv, false);
        }
    }

    /**
     * Clears the local unread marks (isRead) of every row, e.g. when the server reports no unread
     * matches. isReadTrue, the state the server was told about, is left alone.
     */
    public void clearUnreadCache() {
        boolean changed = false;
        for (AllMatchResp.AllMatch allMatch : getData()) {
            if (allMatch.getIsRead() == 0) {
                allMatch.setIsRead(1);
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Marks the first row with this sys user id as viewed.
     */
    public void refreshDataByViewed(int sysUserId) {
        List<AllMatchResp.AllMatch> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getSysUserId() == sysUserId) {
                markViewed(i);
                break;
            }
        }
    }

    /**
     * Marks the first row with this chat user name as viewed.
     */
    public void refreshDataByViewed(String hxUserId) {
        if (TextUtils.isEmpty(hxUserId)) {
            return;
        }
        List<AllMatchResp.AllMatch> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (hxUserId.equals(data.get(i).getUser().getHxUserName())) {
                markViewed(i);
                break;
            }
        }
    }

    private void markViewed(int index) {
        AllMatchResp.AllMatch allMatch = getData().get(index);
        allMatch.setIsRead(1);
        allMatch.setIsReadTrue(1);
        // Adapter positions include the header row.
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    /**
     * When VIP, isShow is forced to 1 for every user; losing VIP does not mask users already at 1.
     */
    public void refreshStatusByVipStatusChanged() {
        this.isVip = FastUserUtil.getInstance().isVip();
        for (AllMatchResp.AllMatch allMatch : getData()) {
            AllMatchResp.AllMatch.User user = allMatch.getUser();
            user.setIsShow(isVip ? 1 : user.getIsShow());
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first row with this chat user name. Returns it, or null if none matches.
     */
    public AllMatchResp.AllMatch removeByHxUserId(String hxUserId) {
        if (TextUtils.isEmpty(hxUserId)) {
            return null;
        }
        List<AllMatchResp.AllMatch> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (hxUserId.equals(data.get(i).getUser().getHxUserName())) {
                return removeIndex(i);
            }
        }
        return null;
    }

    /**
     * Removes the first row with this sys user id. Returns it, or null if none matches.
     */
    public AllMatchResp.AllMatch removeBySysUserId(int sysUserId) {
        List<AllMatchResp.AllMatch> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getSysUserId() == sysUserId) {
                return removeIndex(i);
            }
        }
        return null;
    }

    private AllMatchResp.AllMatch removeIndex(int index) {
        AllMatchResp.AllMatch removed = getData().get(index);
        removeAt(index);
        if (mOnDataSizeChangedListener != null) {
            mOnDataSizeChangedListener.onDataSizeChanged(getData().size());
        }
        return removed;
    }

    /**
     * Told the new row count each time a row is removed.
     */
    public void setOnDataSizeChangedListener(OnDataSizeChangedListener listener) {
        mOnDataSizeChangedListener = listener;
    }

    public interface OnDataSizeChangedListener {
        void onDataSizeChanged(int size);
    }
}
