/*
 * Event carrying a list of Hx user ids to load info for; the constructor and setter keep the
 * caller's list itself, not a copy.
 */
package cn.lannelia.incircle.zlj.event;

import java.util.List;

public class LoadHxUserInfoEvent {

    /**
     * 环信userId
     */
    public List<String> hxUserId;

    public List<String> getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(List<String> hxUserId) {
        this.hxUserId = hxUserId;
    }

    public LoadHxUserInfoEvent(List<String> hxUserId) {
        this.hxUserId = hxUserId;
    }
}
