/*
 * Room entity tracking one system message per conversation, keyed by my and a friend's Hx user
 * ids, so a pair holds at most one msg_id at a time together with its reply count, local read flag
 * and an API call status.
 */
package cn.lannelia.incircle.zlj.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * 在最新2条部分同步的时候，会新增一条关于带系统术语的会话记录
 * 保存在本地的记录状态
 * 等到MSG在全部同步过后，去掉即可
 */
@Entity(tableName = "sys_hx_msg_read_status", primaryKeys = {"my_hx_userId", "friend_hx_userId"})
public class SysHxMsgReadStatus {
    /**
     * 我的环信id
     */
    @NonNull
    @ColumnInfo(name = "my_hx_userId")
    public String myHxUserId = "";

    @NonNull
    @ColumnInfo(name = "friend_hx_userId")
    public String friendHxUserId = "";


    // Empty by default so a new row meets NonNull before a message id is assigned.
    @NonNull
    @ColumnInfo(name = "msg_id")
    public String msgId = "";

    /**
     * 是否有回复(>= 2表示有回复，表示被锁的用户回复消息了 -->)
     */
    @ColumnInfo(name = "reply_num")
    public int replyNum;


    /**
     * 本地已读状态，主要是用作展示悬浮红点
     */
    @ColumnInfo(name = "local_read_status")
    public int localReadStatus;


    @ColumnInfo(name = "call_api_status")
    public int callApiStatus;



    @ColumnInfo(name = "uid")
    public int uid;

}
