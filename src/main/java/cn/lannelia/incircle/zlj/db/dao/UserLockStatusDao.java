/*
 * Declares the Room queries on the user_lock_status table: insert, update, delete all rows, and
 * look up one row by hx_user_id.
 */
package cn.lannelia.incircle.zlj.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cn.lannelia.incircle.zlj.db.entity.UserLockStatus;

/**
 * 目前操作单个数据
 */
@Dao
public interface UserLockStatusDao {

    @Insert
    void insert(UserLockStatus status);

    @Update
    void update(UserLockStatus status);

    @Query("DELETE FROM user_lock_status")
    void clear();

    @Query("SELECT * FROM user_lock_status WHERE hx_user_id = :myHxUserId")
    UserLockStatus getReadStatus(String myHxUserId);
}
