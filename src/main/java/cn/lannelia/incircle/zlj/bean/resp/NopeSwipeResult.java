/*
 * NopeSwipeResult holds two counters returned by the server, the total of likes received and how
 * many of those are unread. They are read from "like_me_total" and "like_me_unread" and are 0 when
 * the keys are missing.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

public class NopeSwipeResult {

    @SerializedName("like_me_total")
    private int likeMeTotal;
    @SerializedName("like_me_unread")
    private int likeMeUnReadTotal;

    public NopeSwipeResult() {
    }

    public NopeSwipeResult(int likeMeTotal, int likeMeUnReadTotal) {
        this.likeMeTotal = likeMeTotal;
        this.likeMeUnReadTotal = likeMeUnReadTotal;
    }

    public int getLikeMeTotal() {
        return likeMeTotal;
    }

    public void setLikeMeTotal(int likeMeTotal) {
        this.likeMeTotal = likeMeTotal;
    }

    public int getLikeMeUnReadTotal() {
        return likeMeUnReadTotal;
    }

    public void setLikeMeUnReadTotal(int likeMeUnReadTotal) {
        this.likeMeUnReadTotal = likeMeUnReadTotal;
    }
}
