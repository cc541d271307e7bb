/*
 * OrderSnResp is the Gson-mapped result of creating an order. It holds the "order_sn" and
 * "sign_sn" strings plus a url, and each is null when its key is missing.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

public class OrderSnResp {

    @SerializedName("order_sn")
    private String orderSn;
    @SerializedName("sign_sn")
    private String signSn;
    private String url;

    /**
     * The no-argument constructor lets Gson instantiate the class before it fills the three fields
     * reflectively.
     */
    public OrderSnResp() {
    }

    public OrderSnResp(String orderSn, String signSn, String url) {
        this.orderSn = orderSn;
        this.signSn = signSn;
        this.url = url;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getSignSn() {
        return signSn;
    }

    public void setSignSn(String signSn) {
        this.signSn = signSn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
