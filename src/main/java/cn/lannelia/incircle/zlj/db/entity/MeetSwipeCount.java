/*
 * Room entity holding one user's swipe counters, keyed by userId so each user has one row: daily
 * like, super like and nope totals with the day they were last reset, lifecycle totals of the same
 * three actions, and a third set whose columns name no period. The table name itself contains the
 * characters '|userId'.
 */
package cn.lannelia.incircle.zlj.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * @see cn.lannelia.incircle.zlj.db.entity.MeetSwipeCount
 * 对应某一天的like| superlike的总计数
 */
@Entity(tableName = "meet_swipe_count|userId")
public class MeetSwipeCount {
    /**
     * Only a plain column here; userId, not uid, is the primary key.
     */
    @NonNull
    @ColumnInfo(name = "uid")
    public int uid;

    /**
     * 哪个用户id的
     */
    @PrimaryKey
    @ColumnInfo(name = "userId")
    public int userId;

    /**
     * 一天的like次数
     */
    @ColumnInfo(name = "day_like_total")
    public int dayLikeTotal;

    /**
     * 一天的superlike次数
     */
    @ColumnInfo(name = "day_super_like_total")
    public int daySuperLikeTotal;

    /**
     * 一天的Nope次数
     */
    @ColumnInfo(name = "day_nope_total")
    public int dayNopeTotal;

    /**
     * 一天需要重置的计数day的数值
     */
    @ColumnInfo(name = "day_swipe_reset_lastDay")
    public int daySwipeResetLastDay;

    /**
     * 生命周期里的Like次数
     */
    @ColumnInfo(name = "lifecycle_like_total")
    public int lifecycleLikeTotal;

    /**
     * 生命周期里的Super Like次数
     */
    @ColumnInfo(name = "lifecycle_super_like_total")
    public int lifecycleSuperLikeTotal;

    /**
     * 生命周期里的Nope次数
     */
    @ColumnInfo(name = "lifecycle_nope_total")
    public int lifecycleNopeTotal;

    @ColumnInfo(name = "like_total")
    public int likeTotal;


    @ColumnInfo(name = "super_like_total")
    public int superLikeTotal;


    @ColumnInfo(name = "nope_total")
    public int nopeTotal;
}
