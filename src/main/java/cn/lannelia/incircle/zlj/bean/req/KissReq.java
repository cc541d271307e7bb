/*
 * Request body that carries only the other user's id, under be_user_id.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class KissReq extends ApiBaseParams {

    @SerializedName("be_user_id")
    private int userId;

    public KissReq(int userId) {
        this.userId = userId;
    }
}
