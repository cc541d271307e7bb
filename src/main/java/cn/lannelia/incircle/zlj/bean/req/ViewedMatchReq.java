/*
 * Request body carrying only the other user's id, under be_user_id, for a match that has been
 * viewed.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class ViewedMatchReq extends ApiBaseParams {

    @SerializedName("be_user_id")
    private int userId;

    public ViewedMatchReq(int userId) {
        this.userId = userId;
    }
}
