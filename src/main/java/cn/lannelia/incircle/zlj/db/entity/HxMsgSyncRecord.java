/*
 * Room entity with one row per pair of my and a friend's Hx user ids, the pair being the key,
 * storing an integer flag for whether that conversation's messages were already synced locally,
 * plus a uid column.
 */
package cn.lannelia.incircle.zlj.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "hx_msg_sync_record", primaryKeys = {"my_hx_userId", "friend_hx_userId"})
public class HxMsgSyncRecord {
    /**
     * 我的环信用户id
     */
    @NonNull
    @ColumnInfo(name = "my_hx_userId")
    public String myHxUserId = "";
    /**
     * 好友的环信用户id
     */
    @NonNull
    @ColumnInfo(name = "friend_hx_userId")
    public String friendHxUserId = "";

    /**
     * 是否已经同步本地过
     */
    @ColumnInfo(name = "has_been_sync")
    public int hasBeenSync;

    @ColumnInfo(name = "uid")
    public int uid;
}
