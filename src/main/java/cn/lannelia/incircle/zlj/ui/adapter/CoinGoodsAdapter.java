/*
 * Binds purchasable coin packages, each showing a price, a coin amount and an optional marketing
 * label, with a bordered background that marks the selected package. Two background drawables are
 * built once in the constructor and shared by every row. convert only picks between them from the
 * item's checked flag, so changing the selection means updating the items' flags and notifying the
 * adapter.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.CoinGoodsResp;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;

/**
 * 功能描述: 金币商品适配器
 */
public class CoinGoodsAdapter extends BaseQuickAdapter<CoinGoodsResp.CoinGoods, BaseViewHolder> {

    /**
     * Both drawables are reused by all rows; they share corner radius and stroke width and differ
     * only in stroke and fill colors.
     */
    private Drawable mCheckedDrawable;
    private Drawable mUnCheckedDrawable;

    public CoinGoodsAdapter(List<CoinGoodsResp.CoinGoods> data) {
        super(R.layout.item_coin_goods, data);
        this.initCheckStatusStyle();
    }

    /**
     * Colors are resolved through the application context from Utils.getApp(), so building the
     * drawables needs no view or activity.
     */
    private void initCheckStatusStyle() {

        mUnCheckedDrawable = new DrawableCreator.Builder()
                .setCornersRadius(SizeUtils.dp2px(8))// 设置圆角值
                .setStrokeColor(ContextCompat.getColor(Utils.getApp(), R.color.C_F2F2F2))// 边框颜色
                .setStrokeWidth(SizeUtils.dp2px(2))// 设置边框粗细
                .setSolidColor(ContextCompat.getColor(Utils.getApp(), R.color.C_FFFFFF))// 填充颜色
                .build();

        mCheckedDrawable = new DrawableCreator.Builder()
                .setCornersRadius(SizeUtils.dp2px(8))// 设置圆角值
                .setStrokeColor(ContextCompat.getColor(Utils.getApp(), R.color.C_F5C139))// 边框颜色
                .setStrokeWidth(SizeUtils.dp2px(2))// 设置边框粗细
                .setSolidColor(ContextCompat.getColor(Utils.getApp(), R.color.C_FEF7EA))// 填充颜色
                .build();
    }

    @Override
    protected void convert(BaseViewHolder holder, CoinGoodsResp.CoinGoods coinGoods) {
        TextView mLabTv = holder.getView(R.id.mLabTv);
        ConstraintLayout mContentCl = holder.getView(R.id.mContentCl);
        TextView mCoinCountTv = holder.getView(R.id.mCoinCountTv);
        TextView mPriceTv = holder.getView(R.id.mPriceTv);

        //设置item选中/非选中状态
        mContentCl.setBackground(coinGoods.isChecked() ? mCheckedDrawable : mUnCheckedDrawable);

        // Price and coin count use hard-coded prefix and suffix text rather than string resources,
        // e.g. 100 goods becomes "100 金币".
        mPriceTv.setText("$ " + coinGoods.getGoodsTruePrice());
        mCoinCountTv.setText(coinGoods.getGoodsNum() + " 金币");

        String goodsMarketingLabel = coinGoods.getGoodsMarketingLabel();
        // Rows without a label hide the view and leave its old text in place, unseen; the text is
        // always overwritten before the view is shown again.
        if (!TextUtils.isEmpty(goodsMarketingLabel)) {
            mLabTv.setText(goodsMarketingLabel);
            holder.setVisible(R.id.mLabTv, true);
        } else {
            holder.setVisible(R.id.mLabTv, false);
        }

    }
}
