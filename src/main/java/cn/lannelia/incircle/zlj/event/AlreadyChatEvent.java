/*
 * Mutable event carrying a chat message count and the chatting person's Hx id; the no-argument
 * constructor leaves the count 0 and the id null until the setters run.
 */
package cn.lannelia.incircle.zlj.event;

public class AlreadyChatEvent {

    /**
     * 聊天的数量
     */
    private int msgCount;
    /**
     * 聊天人的环信id
     */
    private String hxUserId;

    public AlreadyChatEvent(int msgCount, String hxUserId) {
        this.msgCount = msgCount;
        this.hxUserId = hxUserId;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public AlreadyChatEvent() {
    }
}
