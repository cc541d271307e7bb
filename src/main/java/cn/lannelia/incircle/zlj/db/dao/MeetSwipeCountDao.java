/*
 * Declares the stored swipe count per numeric user id: insert, update, fetch, an existence check
 * returning int, and three per-kind decrement calls.
 */
package cn.lannelia.incircle.zlj.db.dao;

import cn.lannelia.incircle.zlj.db.entity.MeetSwipeCount;

public interface MeetSwipeCountDao {
    void insert(MeetSwipeCount bean);
    void update(MeetSwipeCount bean);
    MeetSwipeCount getMeetSwipeCount(int sysUserId);
    int exists(int sysUserId);

    void reduceNopeSwipeCount(int sysUserId);

    void reduceLikeSwipeCount(int sysUserId);

    void reduceSuperLikeSwipeCount(int sysUserId);
}
