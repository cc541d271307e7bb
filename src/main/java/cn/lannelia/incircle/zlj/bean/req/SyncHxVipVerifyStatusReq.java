/*
 * Request carrying one IM user name string under the JSON key hxim_username, on top of the
 * ApiBaseParams fields.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class SyncHxVipVerifyStatusReq extends ApiBaseParams {
    @SerializedName("hxim_username")
    private String allHxUserId;

    public SyncHxVipVerifyStatusReq() {
    }

    public SyncHxVipVerifyStatusReq(String allHxUserId) {
        this.allHxUserId = allHxUserId;
    }

    public String getAllHxUserId() {
        return allHxUserId;
    }

    public void setAllHxUserId(String allHxUserId) {
        this.allHxUserId = allHxUserId;
    }
}
