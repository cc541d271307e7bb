/*
 * Request that creates an order for one goods item. It sends pay_channel and goods_id, both set
 * through its single constructor.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class MakeOrderReq extends ApiBaseParams{
    @SerializedName("pay_channel")
    private int payChannel;
    @SerializedName("goods_id")
    private int goodsId;

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public MakeOrderReq(int payChannel, int goodsId) {
        this.payChannel = payChannel;
        this.goodsId = goodsId;
    }
}
