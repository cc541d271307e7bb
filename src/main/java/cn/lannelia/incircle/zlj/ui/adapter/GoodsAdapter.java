/*
 * Lists purchasable goods as cards showing title, count, price and either a coin gift or a price
 * note. Selection lives in each item's checked flag: checkGoods sets the flags from a product id
 * and rebinds everything, and convert styles each card from its flag.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.Goods;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<Goods.GoodsDetail, BaseViewHolder>
{
    public GoodsAdapter( List<Goods.GoodsDetail> data)
    {
        super(R.layout.item_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods.GoodsDetail item)
    {
        helper.setText(R.id.mGoodsTitleTv, item.getLabel());
        helper.setText(R.id.mNumTv, item.getGoodsNum() + "");
        helper.setText(R.id.mGoodsUnitTv, "月");
        helper.setText(R.id.mRealPriceTv, "￥" + (item.getRealPrice()));

        // The coin amount is cut to an int, so 2.9 shows as 2. A result of zero or less shows the
        // price detail text instead of the gift line.
        final int giveCoin = (int) item.getGiveCoin();
        if(giveCoin <=0){
            helper.setText(R.id.mSaveTv, item.getPriceDetail());
        }
        else
            helper.setText(R.id.mSaveTv, getContext().getString(R.string.coin_gift, giveCoin));

        if(item.isChecked()){
            helper.setTextColor(R.id.mGoodsTitleTv, getContext().getColor(R.color.C_262626));
            helper.setBackgroundResource(R.id.mGoodsTitleTv, R.drawable.layer_goods_checked_top);

            helper.setTextColor(R.id.mRealPriceTv, getContext().getColor(R.color.C_B6710B));
            helper.setTextColor(R.id.mSaveTv, getContext().getColor(R.color.C_F74C04));

            helper.setBackgroundResource(R.id.mGoodsCl, R.drawable.shape_goods_bg);
        }else {
            helper.setTextColor(R.id.mGoodsTitleTv, getContext().getColor(R.color.C_666666));
            helper.setBackgroundColor(R.id.mGoodsTitleTv, getContext().getColor(R.color.C_00000000));

            helper.setTextColor(R.id.mRealPriceTv, getContext().getColor(R.color.C_262626));
            helper.setTextColor(R.id.mSaveTv, getContext().getColor(R.color.C_B2B2B2));

            // Resource 0 removes the card background.
            helper.setBackgroundResource(R.id.mGoodsCl, 0);
        }
    }

    /**
     * Checks each item whose product id equals the given id and unchecks all others. An id with no
     * match leaves nothing checked, and items sharing the id are all checked.
     */
    public void checkGoods(String productId) {
        List<Goods.GoodsDetail> data = getData();
        for (Goods.GoodsDetail info : data) {
            info.setChecked(info.getProductId().equals(productId));
        }
        notifyDataSetChanged();
    }
}
