package cn.lannelia.incircle.zlj.event;

/**
 * The user chose to like back someone who super-liked them.
 */
public class LikeBackEvent {

    private int userId;

    public LikeBackEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
