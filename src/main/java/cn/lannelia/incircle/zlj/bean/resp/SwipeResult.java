package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a like or super like: the notification counters plus the result of the swipe.
 * beforeMatchStatus 1 means the two users were matched already; isSystemMatch 1 means the swipe
 * made a match; readStatus tells whether that match has been viewed (0 no, 1 yes).
 */
public class SwipeResult extends NotificationCountResp {

    @SerializedName("is_add_num")
    private int isAddNum;
    @SerializedName("is_add_num_point")
    private int isAddNumPoint;
    @SerializedName("read_status")
    private int readStatus;
    @SerializedName("hxim_username")
    private String hxUserName;
    @SerializedName("before_match_status")
    private int beforeMatchStatus;
    @SerializedName("is_system_match")
    private int isSystemMatch;

    public int getIsAddNum() {
        return isAddNum;
    }

    public int getIsAddNumPoint() {
        return isAddNumPoint;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getHxUserName() {
        return hxUserName;
    }

    public int getBeforeMatchStatus() {
        return beforeMatchStatus;
    }

    public int getIsSystemMatch() {
        return isSystemMatch;
    }
}
