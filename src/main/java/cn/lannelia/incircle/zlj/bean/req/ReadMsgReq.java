/*
 * Marks messages from one IM contact as read, sending be_hxim_username and sys_read.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class ReadMsgReq extends ApiBaseParams{

    @SerializedName("be_hxim_username")
    private String friendHxUserId;
    /**
     * Starts at 1 for every instance, so sys_read is sent as 1 unless setRead changes it.
     */
    @SerializedName("sys_read")
    private int read = 1;

    public ReadMsgReq() {

    }

    public ReadMsgReq(String friendHxUserId) {
        this.friendHxUserId = friendHxUserId;
    }

    public String getFriendHxUserId() {
        return friendHxUserId;
    }

    public void setFriendHxUserId(String friendHxUserId) {
        this.friendHxUserId = friendHxUserId;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
