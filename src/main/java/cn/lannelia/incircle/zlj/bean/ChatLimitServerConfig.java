/*
 * Gson-mapped chat-limit settings from the server: a refresh time, a general chat limit, and
 * separate male and female limits, each bound to a snake_case JSON key.
 */
package cn.lannelia.incircle.zlj.bean;

import com.google.gson.annotations.SerializedName;

public class ChatLimitServerConfig {

    @SerializedName("refresh_time")
    private int refreshTime;

    @SerializedName("chat_limit")
    private int chatLimit;

    @SerializedName("chat_limit_male")
    private int maleLimit;

    @SerializedName("chat_limit_female")
    private int femaleLimit;

    /**
     * Gson can create instances through this no-argument constructor and then fill the fields by
     * reflection.
     */
    public ChatLimitServerConfig() {

    }

    /**
     * Sets only the refresh time and the general limit, leaving the male and female limits at 0.
     */
    public ChatLimitServerConfig(int refreshTime, int chatLimit) {
        this.refreshTime = refreshTime;
        this.chatLimit = chatLimit;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getChatLimit() {
        return chatLimit;
    }

    public void setChatLimit(int chatLimit) {
        this.chatLimit = chatLimit;
    }

    public int getMaleLimit() {
        return maleLimit;
    }

    public void setMaleLimit(int maleLimit) {
        this.maleLimit = maleLimit;
    }

    public int getFemaleLimit() {
        return femaleLimit;
    }

    public void setFemaleLimit(int femaleLimit) {
        this.femaleLimit = femaleLimit;
    }
}
