/*
 * Event carrying the system user id of a new match to check; the no-argument constructor leaves it
 * 0.
 */
package cn.lannelia.incircle.zlj.event;

public class NewMatchCheckEvent {

    /**
     * 新匹配的系统用户Id
     */
    private int sysUserId;

    public NewMatchCheckEvent(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    public NewMatchCheckEvent() {
    }
}
