/*
 * Event naming, by Hx user id, the conversation to delete; a receiver can replace the id through
 * its setter.
 */
package cn.lannelia.incircle.zlj.event;

public class DeleteConversationEvent {

    private String hxUserId;

    public DeleteConversationEvent(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }
}
