package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * Same endpoint and level key as HxUserIdFriendDetailReq, by system user id.
 */
public class FriendDetailReq extends ApiBaseParams {

    @SerializedName("be_user_id")
    private int userId;
    @SerializedName("info_level")
    private int level;

    public FriendDetailReq(int userId, int level) {
        this.userId = userId;
        this.level = level;
    }
}
