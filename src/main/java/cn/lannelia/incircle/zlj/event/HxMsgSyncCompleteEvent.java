package cn.lannelia.incircle.zlj.event;

/**
 * The message history of one conversation has been synced.
 */
public class HxMsgSyncCompleteEvent {

    private String conversationId;

    public HxMsgSyncCompleteEvent(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
