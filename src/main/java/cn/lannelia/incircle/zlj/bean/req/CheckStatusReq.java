package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * Carries one user id, which Gson sends under the JSON key be_user_id.
 */
public class CheckStatusReq extends ApiBaseParams {

    @SerializedName("be_user_id")
    private int userId;

    public CheckStatusReq(int userId) {
        this.userId = userId;
    }
}
