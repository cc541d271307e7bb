/*
 * Room entity listing, for my Hx user id, the Hx conversation partners to hide from the chat list;
 * the pair is the key, so each partner is stored at most once per account, and uid sits outside
 * the key.
 */
package cn.lannelia.incircle.zlj.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * 在分享匹配的时候，把匹配到的最新2条给你在聊天列表删除掉
 * 同时把最新2条的基础信息写入到该表
 * 当聊天列表渲染的时候，把最新2条在列表里去除掉
 *
 */
@Entity(tableName = "no_show_hx_conversation", primaryKeys = {"my_hx_userId","be_hx_userId"})
public class NoShowHxConversation {
    /**
     * 我的环信id
     */
    @NonNull
    @ColumnInfo(name = "my_hx_userId")
    public String myHxUserId = "";

    /**
     * 要隐藏的会话
     */
    @NonNull
    @ColumnInfo(name = "be_hx_userId")
    public String beHxUserId = "";

    @NonNull
    @ColumnInfo(name = "uid")
    public int uid;

    /**
     * 上次更新该会话的时间
     */
    @ColumnInfo(name = "last_update_time")
    public long lastUpdateTime;

}
