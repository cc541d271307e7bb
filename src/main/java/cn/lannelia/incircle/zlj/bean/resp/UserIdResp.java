package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * System user id of a chat user.
 */
public class UserIdResp {

    @SerializedName("user_id")
    private int userId;

    public int getUserId() {
        return userId;
    }
}
