/*
 * Declares the Room queries for NoShowHxConversation rows, each looked up or deleted by the pair
 * of my and be chat user ids. Insert aborts on a constraint conflict, and update matches the
 * entity by its primary key.
 */
package cn.lannelia.incircle.zlj.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.lannelia.incircle.zlj.db.entity.NoShowHxConversation;

import java.util.List;

@Dao
public interface NoShowHxConversationDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(NoShowHxConversation data);

    @Update
    void update(NoShowHxConversation noShowHxConversation);

    @Query("DELETE FROM NoShowHxConversation WHERE  my_hx_user_id = :myHxUserId AND be_hx_user_id=:beHxUserId")
    void delete(String myHxUserId, String beHxUserId);

    /**
     * Returns null when no row holds that pair of ids.
     */
    @Query("SELECT * FROM NoShowHxConversation WHERE my_hx_user_id = :myHxUserId AND be_hx_user_id=:beHxUserId")
    NoShowHxConversation getNoShowHxConversation(String myHxUserId, String beHxUserId);

    @Query("SELECT * FROM NoShowHxConversation")
    List<NoShowHxConversation> all();
}
