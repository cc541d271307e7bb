/*
 * Rewind request naming the target user as be_user_id.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class RewindReq extends ApiBaseParams{

    @SerializedName("be_user_id")
    private int beUserId;

    /**
     * beUserId stays 0 here until setBeUserId is called, and Gson sends that 0.
     */
    public RewindReq() {

    }

    public int getBeUserId() {
        return beUserId;
    }

    public void setBeUserId(int beUserId) {
        this.beUserId = beUserId;
    }

    public RewindReq(int beUserId) {
        this.beUserId = beUserId;
    }
}
