/*
 * Read-only reply fields. The user name comes under hxim_username, and the token under its own
 * name.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Chat (IM) log-in token and user name.
 */
public class HxTokenResp {

    private String token;
    @SerializedName("hxim_username")
    private String userName;

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }
}
