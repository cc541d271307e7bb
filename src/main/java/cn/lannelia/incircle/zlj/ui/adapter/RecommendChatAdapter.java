/*
 * Lists quick suggested messages in a chat, each row showing the text RecommendChatResp.getContent
 * builds for the recipient nickName.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 功能描述: 聊天页快捷推荐消息适配器，每条显示发给nickName的推荐语
 */
public class RecommendChatAdapter extends BaseQuickAdapter<RecommendChatResp, BaseViewHolder> {

    /**
     * One nickName for every row, fixed at construction; another recipient needs another adapter.
     */
    private final String nickName;

    public RecommendChatAdapter(List<RecommendChatResp> data, String nickName) {
        super(R.layout.item_recommend_chat, data);
        this.nickName = nickName;
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendChatResp item) {
        holder.setText(R.id.mContentTv, item.getContent(nickName));
    }
}
