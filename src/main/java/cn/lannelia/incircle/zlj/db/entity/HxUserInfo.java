/*
 * Room entity caching one Hx user's nickname, avatar and system user id, keyed by the Hx user id
 * alone so each Hx user has at most one row; last_update_time tells how old the cached profile is.
 */
package cn.lannelia.incircle.zlj.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "hx_user_info", primaryKeys = {"hx_userId"})
public class HxUserInfo {
    /**
     * 环信用户id
     */
    @NonNull
    @ColumnInfo(name = "hx_userId")
    public String hxUserId = "";

    /**
     * 环信用户昵称
     */
    @ColumnInfo(name = "hx_nickname")
    public String hxNickName = "";

    /**
     * 环信用户头像
     */
    @ColumnInfo(name = "hx_avatar")
    public String hxAvatar = "";

    /**
     * 系统用户id
     */
    @ColumnInfo(name = "sys_userId")
    public int sysUserId;

    /**
     * 上次更新用户信息的毫秒更新时间
     */
    @ColumnInfo(name = "last_update_time")
    public long lastUpdateTime;


    @ColumnInfo(name = "uid")
    public int uid;

}
