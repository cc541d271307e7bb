/*
 * Request body for adding exposure. It sends goods_id and a numeric region_country next to the
 * shared fields inherited from ApiBaseParams.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class AddExposure extends ApiBaseParams{
    @SerializedName("goods_id")
    private int goodsId;
    @SerializedName("region_country")
    private long regionCountry;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public long getRegionCountry() {
        return regionCountry;
    }

    public void setRegionCountry(long regionCountry) {
        this.regionCountry = regionCountry;
    }
}
