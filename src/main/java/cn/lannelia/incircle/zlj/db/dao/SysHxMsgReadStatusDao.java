/*
 * Declares Room access to per-message read-status rows, identified by the my and be chat user ids
 * and a message id. The state column splits the rows into two groups, 0 and 1, which the list
 * queries select separately.
 */
package cn.lannelia.incircle.zlj.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cn.lannelia.incircle.zlj.db.entity.SysHxMsgReadStatus;

import java.util.List;

@Dao
public interface SysHxMsgReadStatusDao {
    @Insert
    void insert(SysHxMsgReadStatus sysHxMsgData);

    @Update
    void update(SysHxMsgReadStatus sysHxMsgData);

    @Update
    void update(List<SysHxMsgReadStatus> readStatusList);

    /**
     * Unlike the list overload of the same name, this one filters by message id only, not by
     * state. It returns a single row or null.
     */
    @Query("SELECT * FROM SysHxMsgReadStatus WHERE my_hx_user_id=:myHxUserId AND be_hx_user_id=:beHxUserId AND message_id=:messageId")
    SysHxMsgReadStatus getFailedStatus(String myHxUserId, String beHxUserId, String messageId);

    @Query("SELECT * FROM SysHxMsgReadStatus WHERE my_hx_user_id=:myHxUserId AND be_hx_user_id=:beHxUserId AND state=0")
    List<SysHxMsgReadStatus> getFailedStatus(String myHxUserId, String beHxUserId);

    /**
     * Covers every be user for the given my user, unlike the queries scoped to one pair.
     */
    @Query("SELECT * FROM SysHxMsgReadStatus WHERE my_hx_user_id=:myHxUserId AND state=0 ")
    List<SysHxMsgReadStatus> getAllFailedStatus(String myHxUserId);

    @Query("SELECT * FROM SysHxMsgReadStatus WHERE my_hx_user_id=:myHxUserId AND be_hx_user_id=:beHxUserId AND state=1 ")
    List<SysHxMsgReadStatus> getAllSuccessStatus(String myHxUserId, String beHxUserId);

    /**
     * Room matches the row by the entity's primary key, so the other fields of readStatus are not
     * used to find it.
     */
    @Delete
    void delete(SysHxMsgReadStatus readStatus);
}
