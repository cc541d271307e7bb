/*
 * Gson-mapped server record of a user's VIP flag and identity audit status; JSON keys differ from
 * field names, so for example hxim_username fills hxUserId and identity_audit_status fills
 * isVerified.
 */
package cn.lannelia.incircle.zlj.db.entity;

import com.google.gson.annotations.SerializedName;

public class HxVipVerifyStatus {

    @SerializedName("user_id")
    public int userId;

    /**
     * 是否是vip
     */
    @SerializedName("is_vip")
    public int isVip;


    @SerializedName("identity_audit_status")
    public int isVerified;

    @SerializedName("hxim_username")
    public String hxUserId = "";
}
