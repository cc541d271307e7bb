/*
 * Mutable event describing one new match by Hx user id, system user id and read status, each
 * readable and replaceable through getters and setters.
 */
package cn.lannelia.incircle.zlj.event;

public class NewMatchEvent {

    /**
     * 新匹配的环信用户的hxUserId
     */
    private String hxUserId;

    /**
     * 新匹配的系统用户Id
     */
    private int sysUserId;

    /**
     * Arguments run Hx id, system id, read status; the no-argument constructor below leaves the id
     * null and both ints 0.
     */
    public NewMatchEvent(String hxUserId, int sysUserId, int readStatus) {
        this.hxUserId = hxUserId;
        this.sysUserId = sysUserId;
        this.readStatus = readStatus;
    }

    /**
     * 该新匹配是否被查看过了，0:未查看，1:已查看
     */
    private int readStatus;

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public NewMatchEvent() {
    }
}
