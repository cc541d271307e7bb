/*
 * Request for a friend's details, looked up by IM username. It sends hxim_username and info_level.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class HxUserIdFriendDetailReq extends ApiBaseParams{

    @SerializedName("hxim_username")
    private String hxUserId;
    @SerializedName("info_level")
    private int level;

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * This is the only constructor, so both the username and the level must be supplied.
     */
    public HxUserIdFriendDetailReq(String hxUserId, int level) {
        this.hxUserId = hxUserId;
        this.level = level;
    }
}
