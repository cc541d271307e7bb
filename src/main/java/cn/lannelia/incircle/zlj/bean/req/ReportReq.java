/*
 * Request body reporting a user: the reported user's id under be_user_id and a numeric reason
 * code.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class ReportReq extends ApiBaseParams {

    @SerializedName("be_user_id")
    private int userId;
    private int reason;

    public ReportReq(int userId, int reason) {
        this.userId = userId;
        this.reason = reason;
    }
}
