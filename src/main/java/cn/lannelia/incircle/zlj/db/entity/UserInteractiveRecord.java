/*
 * Room entity with one row per userId holding swipe state: the day daily counts were last reset,
 * page and maximum for two swipe groups, a countdown length and end time, daily like, super like
 * and nope totals, and two public photo thresholds. The table name itself contains '|userId'.
 */
package cn.lannelia.incircle.zlj.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 非当前登录账户的交互记录
 */
@Entity(tableName = "user_interactive_record|userId")
public class UserInteractiveRecord {

    /**
     * 当前这些交互管理的是哪个用户id的
     */
    @PrimaryKey()
    @ColumnInfo(name = "userId")
    public int userId;

    /**
     * 每日计数上次重置的day
     */
    @ColumnInfo(name = "day_swipe_reset_lastDay")
    public int daySwipeResetLastDay;


    /**
     * 第一组在第几页
     */
    @ColumnInfo(name = "first_swiped_count")
    public int meetFirstSwipedCount;

    /**
     * 第二组在第几页
     */
    @ColumnInfo(name = "second_swiped_count")
    public int meetSecondSwipedCount;

    /**
     * 第一组最大次数
     */
    @ColumnInfo(name = "first_max_count")
    public int meetFirstMaxCount;

    /**
     * 第二组最大次数
     */
    @ColumnInfo(name = "second_max_count")
    public int meetSecondMaxCount;

    /**
     * 轮回总时长
     */
    @ColumnInfo(name = "meet_swipe_count_time")
    public long meetSwipeCountDownTime;

    /**
     * 轮回结束时间
     */
    @ColumnInfo(name = "meet_swipe_count_end_time")
    public long meetSwipeCountDownEndTime;

    /**
     * These fields add a meet prefix that the columns lack, so SQL must use day_like_total,
     * day_super_like_total and day_nope_total.
     */
    @ColumnInfo(name = "day_like_total")
    public int meetDayLikeTotal;

    @ColumnInfo(name = "day_super_like_total")
    public int meetDaySuperLikeTotal;

    @ColumnInfo(name = "day_nope_total")
    public int meetDayNopeTotal;

    /**
     * Camel-case column names, unlike the snake_case ones above; queries must spell them exactly
     * this way.
     */
    @ColumnInfo(name = "publicMinCount")
    public int publicMinCount;


    @ColumnInfo(name = "completePublicPhotoLimitNum")
    public int completePublicPhotoLimitNum;

    @ColumnInfo(name = "uid")
    public int uid;


}
