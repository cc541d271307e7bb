package cn.lannelia.incircle.zlj.event;

/**
 * A chat message has been recalled.
 */
public class MsgRecalledEvent {

    private String msgId;

    public MsgRecalledEvent(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
