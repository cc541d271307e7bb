/*
 * Binds expandable FAQ rows, each labeled Q plus its id, with the answer shown or collapsed from
 * the item's isExpand flag.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.widget.ImageView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.FAQResp;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 功能描述: 常见问题适配器
 */
public class FAQAdapter extends BaseQuickAdapter<FAQResp, BaseViewHolder> {
    public FAQAdapter(List<FAQResp> data) {
        super(R.layout.item_faq, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FAQResp faqResp) {
        holder.setText(R.id.mFaqIv, "Q" + faqResp.getId());
        holder.setText(R.id.mQuestionTv, faqResp.getQuestion());
        holder.setText(R.id.mAnswerTv, faqResp.getAnswer());
        // setGone takes the answer out of layout when collapsed, so the row shrinks instead of
        // leaving blank space; expanding needs isExpand flipped and the row rebound.
        holder.setGone(R.id.mAnswerLl, !faqResp.isExpand());

        ImageView mArrowIv = holder.getView(R.id.mArrowIv);
        // Rotation is set on every bind without animation, so recycled rows always match their
        // item: 270 degrees expanded, 90 collapsed.
        mArrowIv.setRotation(faqResp.isExpand() ? 270f : 90f);
    }
}
