package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * Carries one order number, which Gson sends under the JSON key order_sn.
 */
public class CheckPurchaseStatusReq extends ApiBaseParams {

    @SerializedName("order_sn")
    private String outTradeNo;

    public CheckPurchaseStatusReq(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
