/*
 * Room entity recording the first message of a conversation between me and one friend: who sent it
 * and when. The key spans both system user ids and both Hx user ids, so a row is unique only for
 * all four together.
 */
package cn.lannelia.incircle.zlj.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 *
 * 我和我的好友产生的会话记录关系
 */
@Entity(tableName = "hx_conversation_relationship", primaryKeys = {"my_user_id", "friend_user_id", "my_hx_userId", "friend_hx_userId"})
public class HxConversationRelationship {
    /**
     * 我的系统用户id
     */
    @NonNull
    @ColumnInfo(name = "my_user_id")
    public int myUserId;

    /**
     * 首次发送会话消息人的系统用户id
     */
    @NonNull
    @ColumnInfo(name = "first_msg_user_id")
    public int firstMsgUserId;

    /**
     * 好友的系统用户id
     */
    @NonNull
    @ColumnInfo(name = "friend_user_id")
    public int friendUserId;

    /**
     * 我的环信UserId
     */
    @NonNull
    @ColumnInfo(name = "my_hx_userId")
    public String myHxUserId;

    /**
     * 好友的环信UserId
     */
    @NonNull
    @ColumnInfo(name = "friend_hx_userId")
    public String friendHxUserId;


    /**
     * 首次发送消息的时间戳
     */
    @NonNull
    @ColumnInfo(name = "first_msg_create_time")
    public long firstMsgCreateTime;

    // Not part of the composite key, so several rows may share one uid value.
    @ColumnInfo(name = "uid")
    public int uid;


}
