/*
 * Room entity for the chat_limit table: one row per pair of my and a friend's Hx user ids and the
 * friend's VIP status, all three forming the key, holding both system user ids and an integer
 * chat_available flag.
 */
package cn.lannelia.incircle.zlj.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "chat_limit", primaryKeys = {"my_hx_userId","friend_hx_userId", "friend_vip_status"})
public class ChatLimit {

    @NonNull
    @ColumnInfo(name = "my_hx_userId")
    public String myHxUserId = "";
    @NonNull
    @ColumnInfo(name = "friend_hx_userId")
    public String friendHxUserId = "";

    @NonNull
    @ColumnInfo(name = "friend_user_id")
    public int friendUserId;

    @NonNull
    @ColumnInfo(name = "my_user_id")
    public int myUserId;


    @NonNull
    @ColumnInfo(name = "friend_vip_status")
    public int friendVipStatus;



    @NonNull
    @ColumnInfo(name = "chat_available")
    public int  chatAvailable;

    @NonNull
    @ColumnInfo(name = "uid")
    public int uid;


}
