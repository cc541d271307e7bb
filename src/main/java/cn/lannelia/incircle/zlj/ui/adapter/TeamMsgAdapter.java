/*
 * Binds team messages into rows that all share one fixed team avatar and show only each message's
 * text.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.TeamMsg;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeamMsgAdapter extends BaseQuickAdapter<TeamMsg, BaseViewHolder> {

    public TeamMsgAdapter(List<TeamMsg> data) {
        super(R.layout.item_team_notification, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TeamMsg teamMsg) {
        CircleImageView headIv = holder.getView(R.id.mTeamHeadCiv);

        // Set on every bind, so recycled rows always show the same team avatar.
        headIv.setImageResource(R.drawable.icon_dating_team_head);
        holder.setText(R.id.mMsgTv, teamMsg.getMsg());
    }
}
