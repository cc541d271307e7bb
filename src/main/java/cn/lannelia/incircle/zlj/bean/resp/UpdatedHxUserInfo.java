/*
 * Gson model mapping a chat user's hxim_username, nickname and avatar_url keys onto read-only
 * fields. Nothing changes them after parsing, and a key missing from the reply leaves its field
 * null.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Current nickname and avatar of a chat user.
 */
public class UpdatedHxUserInfo {

    @SerializedName("hxim_username")
    private String hxUserId;
    @SerializedName("nickname")
    private String hxNickName;
    @SerializedName("avatar_url")
    private String hxHead;

    public String getHxUserId() {
        return hxUserId;
    }

    public String getHxNickName() {
        return hxNickName;
    }

    public String getHxHead() {
        return hxHead;
    }
}
