/*
 * Holds the Hx id of a recalled message and a server time for it, and turns itself into a JSON
 * string with Gson.
 */
package cn.lannelia.incircle.zlj.bean;

import com.google.gson.Gson;

public class HxConversationExtData {

    private String recallMsgHxId;
    private long recallMegServerTime;

    public String getRecallMsgHxId() {
        return recallMsgHxId;
    }

    public void setRecallMsgHxId(String recallMsgHxId) {
        this.recallMsgHxId = recallMsgHxId;
    }

    public long getRecallMegServerTime() {
        return recallMegServerTime;
    }

    public void setRecallMegServerTime(long recallMegServerTime) {
        this.recallMegServerTime = recallMegServerTime;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
