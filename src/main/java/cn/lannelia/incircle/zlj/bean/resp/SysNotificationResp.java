/*
 * Holds one system notification as Gson parses it, with @SerializedName mapping each snake_case
 * JSON key onto its field. Only formatContent and showTime have setters, so every other field is
 * filled once by parsing and is read-only afterwards.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * A system notification. formatContent (the HTML text shown) and showTime are set by the app, not
 * by the server.
 */
public class SysNotificationResp {

    /**
     * Stays 0 when the reply has no "type" key, because Gson leaves unmatched fields at their Java
     * default.
     */
    private int type;
    private String content;
    /**
     * Seconds.
     */
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("jump_url")
    private String jumpUrl;
    /**
     * Parsed from its own key, separately from fromUser.id.
     */
    @SerializedName("from_user_id")
    private int fromUserId;
    /**
     * Null when the reply has no from_user object, so callers of getFromUser must check for it.
     */
    @SerializedName("from_user")
    private FromUser fromUser;
    /**
     * Null until setFormatContent is called.
     */
    private String formatContent;
    private boolean showTime;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public FromUser getFromUser() {
        return fromUser;
    }

    public String getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(String formatContent) {
        this.formatContent = formatContent;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * The sender of the notification. Its fields are read-only after parsing; avatar comes from
     * avatar_url and hxUserId from hxim_username.
     */
    public static class FromUser {
        private int id;
        private String nickname;
        @SerializedName("avatar_url")
        private String avatar;
        @SerializedName("hxim_username")
        private String hxUserId;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getHxUserId() {
            return hxUserId;
        }
    }
}
