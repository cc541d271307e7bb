/*
 * Request body for log-in by account and password; the account text is sent under the key phone.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * Account and password log-in (review account).
 */
public class ReviewAccountReq extends ApiBaseParams {

    /**
     * Because of this key, the account text travels in the field that a phone number uses.
     */
    @SerializedName("phone")
    private String account;
    @SerializedName("password")
    private String pwd;

    public ReviewAccountReq(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }
}
