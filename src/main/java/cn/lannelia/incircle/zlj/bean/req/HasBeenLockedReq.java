package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * scene names the list the check is made from: "matched", "liked_me", "notifications" or
 * "visitors".
 */
public class HasBeenLockedReq extends ApiBaseParams {

    @SerializedName("be_user_id")
    private int userId;
    private String scene;

    public HasBeenLockedReq(int userId, String scene) {
        this.userId = userId;
        this.scene = scene;
    }
}
