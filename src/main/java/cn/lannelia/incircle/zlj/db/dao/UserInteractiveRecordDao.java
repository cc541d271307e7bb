/*
 * Declares the Room operations on user_interactive_record, keyed by position: fetch a row, insert
 * or replace it, update it, and count matches.
 */
package cn.lannelia.incircle.zlj.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import cn.lannelia.incircle.zlj.db.entity.UserInteractiveRecord;

@Dao
public interface UserInteractiveRecordDao {

    //查询数据库中position存在的数据
    @Query("SELECT * FROM user_interactive_record WHERE position = :position  ")
    public UserInteractiveRecord getUserInteractiveRecord(int position);

    //以事务的方式添加数据(冲突时替换)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    public void insert(UserInteractiveRecord userInteractiveRecord);

    //更新数据(以事务的方式)
    @Update(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    public void update(UserInteractiveRecord userInteractiveRecord);

    /**
     * Returns 0 when no row has this position, so callers can test for a value above zero.
     */
    @Query("SELECT count(*) FROM user_interactive_record WHERE position = :position ")
    public int exists(int position);

}
