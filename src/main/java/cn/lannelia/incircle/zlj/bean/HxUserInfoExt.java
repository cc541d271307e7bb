/*
 * Maps the JSON key user_id onto sysUserId through Gson; the field stays 0 when the key is
 * missing.
 */
package cn.lannelia.incircle.zlj.bean;

import com.google.gson.annotations.SerializedName;

public class HxUserInfoExt {

    @SerializedName("user_id")
    private int sysUserId;

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }
}
