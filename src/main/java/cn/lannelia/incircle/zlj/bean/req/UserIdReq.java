/*
 * Request carrying one IM user name under the key hxim_username. It has only the one-argument
 * constructor, so callers always supply the value when building it.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class UserIdReq extends ApiBaseParams {
    @SerializedName("hxim_username")
    private String hxUserId;

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public UserIdReq(String hxUserId) {
        this.hxUserId = hxUserId;
    }
}
