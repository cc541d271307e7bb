/*
 * Room entity with one row per Hx user id, its only key column, holding an integer lock flag, an
 * integer reason code and a uid outside the key.
 */
package cn.lannelia.incircle.zlj.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "user_lock_status", primaryKeys = {"hx_userId"})
public class UserLockStatus {
    /**
     * 用户的环信id
     */
    @NonNull
    @ColumnInfo(name = "hx_userId")
    public String hxUserId = "";
    /**
     * 是否已经被锁定
     */
    @ColumnInfo(name = "is_check")
    public int isCheck;

    /***
     * @see cn.lannelia.incircle.zlj.bean.HasBeenLocked
     * 被锁定的原因
     */
    @ColumnInfo(name = "reason")
    public int reason;


    @ColumnInfo(name = "uid")
    public int uid;
}
