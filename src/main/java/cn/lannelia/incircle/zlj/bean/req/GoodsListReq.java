/*
 * Request for a goods list, filtered by a numeric goods_type and a string price_type.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class GoodsListReq extends ApiBaseParams{
    @SerializedName("goods_type")
    private int goodsType;
    @SerializedName("price_type")
    private String priceType;

    /**
     * priceType stays null here, and Gson's default settings then leave price_type out of the
     * JSON, while goods_type is sent as 0.
     */
    public GoodsListReq() {

    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public GoodsListReq(int goodsType, String priceType) {
        this.goodsType = goodsType;
        this.priceType = priceType;
    }
}
