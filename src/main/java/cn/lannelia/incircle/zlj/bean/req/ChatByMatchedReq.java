package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * Reports that a chat with a matched user has started.
 */
public class ChatByMatchedReq extends ApiBaseParams {

    @SerializedName("be_user_id")
    private int userId;

    public ChatByMatchedReq(int userId) {
        this.userId = userId;
    }
}
