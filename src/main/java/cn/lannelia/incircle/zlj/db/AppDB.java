/*
 * Declares the Room database as an abstract class. Room.databaseBuilder returns a concrete
 * subclass whose abstract accessors each return one table's DAO, and the ChatLimit and
 * HxConversationRelationship DAO implementations below take that database in their constructors.
 * Because the class is abstract it is never instantiated directly. DB.getAppDB builds it once and
 * hands the same object to every caller.
 */
package cn.lannelia.incircle.zlj.db;

import androidx.room.RoomDatabase;

import cn.lannelia.incircle.zlj.db.dao.ChatLimitDao;
import cn.lannelia.incircle.zlj.db.dao.HxConversationRelationshipDao;
import cn.lannelia.incircle.zlj.db.dao.HxMsgSyncRecordDao;
import cn.lannelia.incircle.zlj.db.dao.HxUserInfoDao;
import cn.lannelia.incircle.zlj.db.dao.HxVipVerifyStatusDao;
import cn.lannelia.incircle.zlj.db.dao.MeetSwipeCountDao;
import cn.lannelia.incircle.zlj.db.dao.NoShowHxConversationDao;
import cn.lannelia.incircle.zlj.db.dao.SysHxMsgReadStatusDao;
import cn.lannelia.incircle.zlj.db.dao.UserInteractiveRecordDao;
import cn.lannelia.incircle.zlj.db.dao.UserLockStatusDao;

/**
 * 自定义的根数据库,
 * 通过DB封装的方法拿共享的实例化对象,不要多次实例化同一个Database
 **/
public abstract class AppDB extends RoomDatabase {
    public abstract HxUserInfoDao hxUserInfoDao();

    public abstract HxConversationRelationshipDao hxConversationRelationshipDao();

    public abstract HxMsgSyncRecordDao hxMsgSyncRecordDao();
    public abstract SysHxMsgReadStatusDao sysHxMsgReadStatusDao();
    public abstract UserLockStatusDao userLockStatusDao();
    public abstract NoShowHxConversationDao noShowHxConversationDao();

    public abstract UserInteractiveRecordDao userInteractiveRecordDao();
    public abstract MeetSwipeCountDao meetSwipeCountDao();
    public abstract ChatLimitDao chatLimitDao();

    public abstract HxVipVerifyStatusDao hxVipVerifyStatusDao();
}
