package cn.lannelia.incircle.zlj.event;

/**
 * Asks the message list to open the chat with a user who is already matched.
 */
public class AlreadyMatchedEvent {

    private int userId;

    public AlreadyMatchedEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
