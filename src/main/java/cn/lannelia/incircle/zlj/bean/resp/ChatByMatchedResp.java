/*
 * Response with two match counts. unread maps to unReadMatched and unchat maps to unChatMatched,
 * so the JSON keys are shorter than the Java names.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

public class ChatByMatchedResp {

    @SerializedName("unread")
    private int unReadMatched;

    /**
     * A key missing from the JSON leaves its count at 0.
     */
    @SerializedName("unchat")
    private int unChatMatched;

    public ChatByMatchedResp() {
    }

    public ChatByMatchedResp(int unReadMatched, int unChatMatched) {
        this.unReadMatched = unReadMatched;
        this.unChatMatched = unChatMatched;
    }

    public int getUnReadMatched() {
        return unReadMatched;
    }

    public void setUnReadMatched(int unReadMatched) {
        this.unReadMatched = unReadMatched;
    }

    public int getUnChatMatched() {
        return unChatMatched;
    }

    public void setUnChatMatched(int unChatMatched) {
        this.unChatMatched = unChatMatched;
    }
}
