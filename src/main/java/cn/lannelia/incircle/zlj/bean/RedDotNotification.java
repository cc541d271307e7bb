/*
 * Keeps the app-wide badge counters (likes, visitors, own likes, matches, unread hx and team
 * messages, system notifications) in one lazily created singleton that is also its own LiveData
 * value. Every setter, setVisitor, resetAll, resetLikeMeCount and adjust method changes fields and
 * then calls postValue(this), so observers receive this same object on the main thread and read
 * current counts from it. The adjust methods take an ADJUST_TYPE constant to add one, subtract one
 * clamped at zero, or zero a counter.
 */
package cn.lannelia.incircle.zlj.bean;

import androidx.lifecycle.LiveData;

public class RedDotNotification extends LiveData<RedDotNotification> {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RedDotNotification mInstance;

    private int likeMeTotal;
    private int likeMeUnreadTotal;
    private int visitorMeTotal;
    private int visitorMeUnreadTotal;
    private int myLikeTotal;
    private int myLikeUnreadTotal;
    private int matchedTotal;
    private int matchedUnreadTotal;
    private int unreadHxMsgTotal;
    private int unreadTeamMsgTotal;
    /**
     * Public, so it can be assigned directly; such writes skip postValue and observers see them
     * only when some other call posts.
     */
    public int sysNotificationTotal;
    /**
     * Modes accepted by the adjust methods; any other value leaves the counter unchanged but still
     * posts.
     */
    public static final int ADJUST_TYPE_ADD = 1, ADJUST_TYPE_REDUCE = 2, ADJUST_TYPE_RESET = 3;


    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static RedDotNotification getInstance() {
        if (mInstance == null) {
            synchronized (RedDotNotification.class) {
                if (mInstance == null) {
                    mInstance = new RedDotNotification();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain one.
     */
    private RedDotNotification() {
    }

    /**
     * Replaces all eleven counters and posts once, instead of once per counter as separate setters
     * would.
     */
    public void resetAll(int likeMeTotal, int likeMeUnreadTotal, int visitorMeTotal, int visitorMeUnreadTotal, int myLikeTotal, int myLikeUnreadTotal, int matchedTotal, int matchedUnreadTotal, int unreadHxMsgTotal, int unreadTeamMsgTotal, int sysNotificationTotal) {
        this.likeMeTotal = likeMeTotal;
        this.likeMeUnreadTotal = likeMeUnreadTotal;
        this.visitorMeTotal = visitorMeTotal;
        this.visitorMeUnreadTotal = visitorMeUnreadTotal;
        this.myLikeTotal = myLikeTotal;
        this.myLikeUnreadTotal = myLikeUnreadTotal;
        this.matchedTotal = matchedTotal;
        this.matchedUnreadTotal = matchedUnreadTotal;
        this.unreadHxMsgTotal = unreadHxMsgTotal;
        this.unreadTeamMsgTotal = unreadTeamMsgTotal;
        this.sysNotificationTotal = sysNotificationTotal;
        // postValue may be called off the main thread; if several posts are pending before the
        // main thread runs, LiveData delivers only one, and since the value is always this,
        // observers read the fields as they are at delivery.
        postValue(this);
    }

    public int getLikeMeTotal() {
        return likeMeTotal;
    }

    public void setLikeMeTotal(int likeMeTotal) {
        this.likeMeTotal = likeMeTotal;
        postValue(this);
    }

    public int getLikeMeUnreadTotal() {
        return likeMeUnreadTotal;
    }

    public void setLikeMeUnreadTotal(int likeMeUnreadTotal) {
        this.likeMeUnreadTotal = likeMeUnreadTotal;
        postValue(this);
    }

    public int getVisitorMeTotal() {
        return visitorMeTotal;
    }

    public void setVisitorMeTotal(int visitorMeTotal) {
        this.visitorMeTotal = visitorMeTotal;
        postValue(this);
    }

    /**
     * Takes the unread count first and the total second, and posts once for both.
     */
    public void setVisitor(int unReadTotal, int count) {
        this.visitorMeUnreadTotal = unReadTotal;
        this.visitorMeTotal = count;
        postValue(this);
    }

    public int getMyLikeTotal() {
        return myLikeTotal;
    }

    public void setMyLikeTotal(int myLikeTotal) {
        this.myLikeTotal = myLikeTotal;
        postValue(this);
    }

    public int getMyLikeUnreadTotal() {
        return myLikeUnreadTotal;
    }

    public void setMyLikeUnreadTotal(int myLikeUnreadTotal) {
        this.myLikeUnreadTotal = myLikeUnreadTotal;
        postValue(this);
    }

    public int getMatchedTotal() {
        return matchedTotal;
    }

    public void setMatchedTotal(int matchedTotal) {
        this.matchedTotal = matchedTotal;
        postValue(this);
    }

    public int getSysNotificationTotal() {
        return sysNotificationTotal;
    }

    public void setSysNotificationTotal(int sysNotificationTotal) {
        this.sysNotificationTotal = sysNotificationTotal;
        postValue(this);
    }

    public int getMatchedUnreadTotal() {
        return matchedUnreadTotal;
    }

    public void setMatchedUnreadTotal(int matchedUnreadTotal) {
        this.matchedUnreadTotal = matchedUnreadTotal;
        postValue(this);
    }

    public int getUnreadHxMsgTotal() {
        return unreadHxMsgTotal;
    }

    public void setUnreadHxMsgTotal(int unreadHxMsgTotal) {
        this.unreadHxMsgTotal = unreadHxMsgTotal;
        postValue(this);
    }

    public int getUnreadTeamMsgTotal() {
        return unreadTeamMsgTotal;
    }

    public void setUnreadTeamMsgTotal(int unreadTeamMsgTotal) {
        this.unreadTeamMsgTotal = unreadTeamMsgTotal;
        postValue(this);
    }

    /**
     * Example: likeMeTotal 0 with ADJUST_TYPE_REDUCE gives Math.max(-1, 0) = 0, so the counter
     * cannot go negative; ADD has no upper cap.
     */
    public void adjustLikeMeTotal(int type) {
        switch (type) {
            case ADJUST_TYPE_ADD:
                likeMeTotal++;
                break;
            case ADJUST_TYPE_REDUCE:
                likeMeTotal = Math.max(likeMeTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                likeMeTotal = 0;
                break;
        }
        // Posting happens even when type matched no case, which re-delivers unchanged counts.
        postValue(this);
    }

    public void adjustLikeMeUnreadTotal(int type) {
        switch (type) {
            case ADJUST_TYPE_ADD:
                likeMeUnreadTotal++;
                break;
            case ADJUST_TYPE_REDUCE:
                likeMeUnreadTotal = Math.max(likeMeUnreadTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                likeMeUnreadTotal = 0;
                break;
        }
        postValue(this);
    }

    public void adjustVisitorMeTotal(int type) {
        switch (type) {
            case ADJUST_TYPE_ADD:
                visitorMeTotal++;
                break;
            case ADJUST_TYPE_REDUCE:
                visitorMeTotal = Math.max(visitorMeTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                visitorMeTotal = 0;
                break;
        }
        postValue(this);
    }

    public void adjustVisitorMeUnreadTotal(int type) {
        switch (type) {
            case ADJUST_TYPE_ADD:
                visitorMeUnreadTotal++;
                break;
            case ADJUST_TYPE_REDUCE:
                visitorMeUnreadTotal = Math.max(visitorMeUnreadTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                visitorMeUnreadTotal = 0;
                break;
        }
        postValue(this);
    }

    public void adjustMyLikeTotal(int type) {
        switch (type) {
            case ADJUST_TYPE_ADD:
                myLikeTotal++;
                break;
            case ADJUST_TYPE_REDUCE:
                myLikeTotal = Math.max(myLikeTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                myLikeTotal = 0;
                break;
        }
        postValue(this);
    }

    public void adjustMyLikeUnreadTotal(int type) {
        switch (type) {
            case ADJUST_TYPE_ADD:
                myLikeUnreadTotal++;
                break;
            case ADJUST_TYPE_REDUCE:
                myLikeUnreadTotal = Math.max(myLikeUnreadTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                myLikeUnreadTotal = 0;
                break;
        }
        postValue(this);
    }

    public void adjustMatchedTotal(int type) {
        switch (type) {
            case ADJUST_TYPE_ADD:
                matchedTotal++;
                break;
            case ADJUST_TYPE_REDUCE:
                matchedTotal = Math.max(matchedTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                matchedTotal = 0;
                break;
        }
        postValue(this);
    }

    public void adjustMatchedUnreadTotal(int type) {
        switch (type) {
            case ADJUST_TYPE_ADD:
                matchedUnreadTotal++;
                break;
            case ADJUST_TYPE_REDUCE:
                matchedUnreadTotal = Math.max(matchedUnreadTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                matchedUnreadTotal = 0;
                break;
        }
        postValue(this);
    }

    /**
     * Same three modes as the other adjust methods; unreadHxMsgTotal and sysNotificationTotal have
     * no adjust method and change only through their setters, resetAll, or the public field.
     */
    public void adjustUnreadTeamMsgTotal(int type) {
        switch (type) {
            case ADJUST_TYPE_ADD:
                unreadTeamMsgTotal++;
                break;
            case ADJUST_TYPE_REDUCE:
                unreadTeamMsgTotal = Math.max(unreadTeamMsgTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                unreadTeamMsgTotal = 0;
                break;
        }
        postValue(this);
    }


    /**
     * Takes the unread count first and the total second, the opposite of the field order above, so
     * swapped arguments silently exchange the two counts.
     */
    public void resetLikeMeCount(int unReadLikeMeCount, int likedMeCount) {
        likeMeTotal = likedMeCount;
        likeMeUnreadTotal = unReadLikeMeCount;
        postValue(this);
    }

    /**
     * Plain read with no posting; this counter has no single setter and changes through
     * setVisitor, resetAll and adjustVisitorMeUnreadTotal.
     */
    public int getVisitorMeUnreadTotal() {
        return visitorMeUnreadTotal;
    }
}
