package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Payment state of an order; 2 means paid.
 */
public class OrderStatus {

    @SerializedName("pay_status")
    private int payStatus;

    public int getPayStatus() {
        return payStatus;
    }
}
