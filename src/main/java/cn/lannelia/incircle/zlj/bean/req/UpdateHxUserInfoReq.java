/*
 * Request carrying an IM user name string under the key hxim_usernames. That plural key differs
 * from the hxim_username key used by the other requests here.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class UpdateHxUserInfoReq  extends ApiBaseParams {
    @SerializedName("hxim_usernames")
    private String hxUserId;

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public UpdateHxUserInfoReq() {
    }

    public UpdateHxUserInfoReq(String hxUserId) {
        this.hxUserId = hxUserId;
    }
}
