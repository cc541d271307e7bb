/*
 * Binds each DayRecommend to a card with a rounded avatar, an escaped nickname-and-age line and a
 * recommendation reason rendered from HTML.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.text.Html;
import android.text.TextUtils;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.DayRecommend;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 功能描述: 当日推荐用户适配器（头像、昵称年龄、推荐理由）
 */
public class RecommendAdapter extends BaseQuickAdapter<DayRecommend, BaseViewHolder> {

    /**
     * A 10dp radius in pixels, shared by the view's corner and the Glide transform so both clip
     * the same way.
     */
    private final int mRoundCorner = SizeUtils.dp2px(10);

    public RecommendAdapter(List<DayRecommend> data) {
        super(R.layout.item_recommend, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DayRecommend item) {
        CornerImageView mPhotoCiv = holder.getView(R.id.mPhotoCiv);
        mPhotoCiv.setRoundCorner(mRoundCorner);
        // The avatar URL gets a resize query for a 375x450 fill image; the same default drawable
        // shows while loading and on error.
        Glide.with(getContext())
                .load(item.getHead() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .placeholder(R.drawable.icon_interactive_def)
                .error(R.drawable.icon_interactive_def)
                .transform(new CenterCrop(), new RoundedCorners(mRoundCorner))
                .into(mPhotoCiv);
        // The nickname is HTML-escaped before Html.fromHtml parses the format string, so markup in
        // a name shows as text; a null nickname becomes "null".
        holder.setText(R.id.mNicknameTV, Html.fromHtml(getContext().getString(R.string.small_card_nickname_age, TextUtils.htmlEncode(String.valueOf(item.getNickName())), item.getAge())));
        // buildContent is font-tag HTML picked by the recommendation type.
        holder.setText(R.id.mReasonTv, Html.fromHtml(item.buildContent()));
    }
}
