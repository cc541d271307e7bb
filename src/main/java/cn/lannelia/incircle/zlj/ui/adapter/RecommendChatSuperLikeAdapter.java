/*
 * Lists suggested opening lines in the match or super-like dialog, each row showing
 * RecommendChatResp.getContent for the recipient nickName.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 功能描述: 匹配/超级喜欢弹窗里的推荐开场白适配器，每条显示发给nickName的推荐语
 */
public class RecommendChatSuperLikeAdapter extends BaseQuickAdapter<RecommendChatResp, BaseViewHolder> {

    /**
     * Fixed at construction and passed to every row's getContent.
     */
    private final String nickName;

    public RecommendChatSuperLikeAdapter(List<RecommendChatResp> data, String nickName) {
        super(R.layout.item_recommend_chat_super_like, data);
        this.nickName = nickName;
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendChatResp item) {
        holder.setText(R.id.mContentTv, item.getContent(nickName));
    }
}
