package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * Reports a sent chat message. type: 1 text, 2 image, 3 voice; msg holds the text or the
 * file URL.
 */
public class ChatReq extends ApiBaseParams {

    @SerializedName("be_hxim_username")
    private String hxUserId;
    private String msg;
    @SerializedName("chat_type")
    private int type;

    public ChatReq(String hxUserId, String msg, int type) {
        this.hxUserId = hxUserId;
        this.msg = msg;
        this.type = type;
    }
}
