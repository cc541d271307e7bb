/*
 * Binds system notifications into rows that show an optional date header, an avatar, the message
 * text and a warning label. Notifications without a sender get a flat colour avatar and plain
 * content. Those with a sender show the sender's avatar and HTML-formatted content. The warning
 * label shows only for identity-review notifications.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.text.Html;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.SysNotificationResp;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SysMsgAdapter extends BaseQuickAdapter<SysNotificationResp, BaseViewHolder> {

    /**
     * One formatter is reused for every row, producing an abbreviated month, day and four-digit
     * year in the device locale.
     */
    private final SimpleDateFormat simpleDateFormat;

    public SysMsgAdapter(List<SysNotificationResp> data) {
        super(R.layout.item_system_notification, data);
        simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    }

    @Override
    protected void convert(BaseViewHolder holder, SysNotificationResp sysMsg) {
        CircleImageView headIv = holder.getView(R.id.mHeadCIv);

        SysNotificationResp.FromUser fromUser = sysMsg.getFromUser();

        boolean isShowTime = sysMsg.isShowTime();

        if (isShowTime) {
            // The creation time is in seconds and is converted to milliseconds; the long literal
            // keeps the multiplication in long arithmetic, so for example 2,000,000 seconds
            // becomes 2,000,000,000 milliseconds.
            long millSeconds = sysMsg.getCreateTime() * 1000L;
            holder.setText(R.id.mTimeTv, simpleDateFormat.format(millSeconds));
            holder.setGone(R.id.mTimeTv, false);
        } else {
            holder.setGone(R.id.mTimeTv, true);
        }


        if (fromUser == null) {
            Glide.with(getContext()).load(R.color.C_974DFF).into(headIv);
            holder.setText(R.id.mContentTv, sysMsg.getContent());
        } else {
            Glide.with(getContext()).load(fromUser.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88")
                    .error(R.drawable.icon_head_def)
                    .placeholder(R.drawable.icon_head_def)
                    .into(headIv);
            holder.setText(R.id.mContentTv, Html.fromHtml(sysMsg.getFormatContent()));
        }

        // Only type 2 with the jump target user_identity_audit shows the warning; every other row
        // hides it.
        boolean isIdentityNotification = sysMsg.getType() == 2 && sysMsg.getJumpUrl().equals("user_identity_audit");
        holder.setGone(R.id.mWarningTv, !isIdentityNotification);

    }
}
