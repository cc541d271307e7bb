/*
 * Binds match cards and hides each card's identity behind a blur mask unless the viewer is VIP or
 * the matched user's isShow flag is 1. The VIP flag is read once when the adapter is built and
 * kept in isVip, so after a membership change refreshStatusByVipStatusChanged must be called to
 * re-read it and rebind every row. The other two public methods change the adapter's own data list
 * in place and notify only the affected position. That position is offset by the header so it
 * lines up with the RecyclerView.
 */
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
 * 功能描述: 所有匹配适配器
 */
public class AllMatchesAdapter extends BaseQuickAdapter<AllMatchResp.AllMatch, BaseViewHolder> {

    /**
     * Corner radius in pixels for the CornerImageView, converted from 8dp once per adapter;
     * Glide's RoundedCorners below uses a separate 12dp value.
     */
    private final int mRoundCorner = SizeUtils.dp2px(8);

    /**
     * Snapshot of membership at construction; convert reads this field, not FastUserUtil, so it
     * stays stale until refreshStatusByVipStatusChanged runs.
     */
    private boolean isVip = FastUserUtil.getInstance().isVip();

    public AllMatchesAdapter(List<AllMatchResp.AllMatch> data) {
        super(R.layout.item_all_match, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AllMatchResp.AllMatch allMatch) {
        CornerImageView mPhotoCiv = holder.getView(R.id.mPhotoCiv);
        mPhotoCiv.setRoundCorner(mRoundCorner);
        // The suffix begins with '?' and is joined straight onto the avatar URL, asking the image
        // server for a 375x450 fill crop.
        Glide.with(getContext())
                .load(allMatch.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .placeholder(R.drawable.icon_interactive_def)
                .error(R.drawable.icon_interactive_def)
                .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(12)))
                .into(mPhotoCiv);

        int isShow = allMatch.getUser().getIsShow();
        // Either condition reveals the card; for example a non-VIP viewer still sees a user whose
        // isShow is 1, while a user with isShow 0 stays masked.
        if (isVip || isShow == 1) {
            holder.setVisible(R.id.mMaskIv, false);//隐藏高斯蒙版
            holder.setVisible(R.id.mMaskFl, true);//显示昵称

            // The nickname is HTML-escaped before it goes into the HTML string resource, so
            // characters such as < or & show as text rather than markup; String.valueOf turns a
            // null nickname into the text null.
            holder.setText(R.id.mNicknameTV, Html.fromHtml(getContext().getString(R.string.small_card_nickname_age,
                    TextUtils.htmlEncode(String.valueOf(allMatch.getUser().getNickname())),
                    allMatch.getUser().getAge())));//设置昵称

            holder.setVisible(R.id.mReadStatusCiv, allMatch.getIsRead() == 0);//未读时显示已读状态标记

        } else {
            holder.setVisible(R.id.mMaskIv, true);//显示高斯蒙版
            holder.setVisible(R.id.mMaskFl, false);//隐藏昵称

            // Text is cleared as well as hidden so a recycled holder cannot keep a revealed name
            // from an earlier row.
            holder.setText(R.id.mNicknameTV, "");
            holder.setVisible(R.id.mReadStatusCiv, false);//隐藏已读状态标记
        }

    }

    /**
     * Returns the removed user's id, or -1 when the name is empty, the list is empty or no row
     * matches.
     */
    public int removeItemByUserHxUserName(String userHxUserName) {
        if (TextUtils.isEmpty(userHxUserName)) {
            return -1;
        }
        List<AllMatchResp.AllMatch> data = getData();
        if (data.isEmpty()) {
            return -1;
        }

        int userId = -1;
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            AllMatchResp.AllMatch.User user = data.get(i).getUser();
            if (user.getHxUserName().equals(userHxUserName)) {
                userId = user.getId();
                index = i;
                break;
            }
        }

        // No match: userId is still -1 here, so nothing is removed.
        if (index == -1) {
            return userId;
        }

        data.remove(index);
        // Adapter position is the data index plus the header count; for example index 2 with one
        // header notifies position 3.
        notifyItemRemoved(index + getHeaderLayoutCount());

        return userId;
    }

    /**
     * Marks the first row whose sysUserId equals id as read in both read fields and rebinds only
     * that row, adding one to the position when a header layout exists.
     */
    public void refreshDataByViewed(int id) {
        List<AllMatchResp.AllMatch> data = getData();
        for (int i = 0; i < getData().size(); i++) {
            AllMatchResp.AllMatch allMatch = data.get(i);
            if (id == allMatch.getSysUserId()) {
                allMatch.setIsRead(1);
                allMatch.setIsReadTrue(1);
                notifyItemChanged(hasHeaderLayout() ? i + 1 : i);
                break;
            }
        }
    }

    public void refreshStatusByVipStatusChanged() {
        this.isVip = FastUserUtil.getInstance().isVip();
        for (AllMatchResp.AllMatch allMatch : getData()) {
            AllMatchResp.AllMatch.User user = allMatch.getUser();
            // Becoming VIP forces isShow to 1 on every user; when not VIP the current value is
            // kept, so values forced earlier are not undone.
            user.setIsShow(isVip ? 1 : user.getIsShow());
        }
        // The whole list is rebound because every row's mask may change.
        notifyDataSetChanged();
    }
}
