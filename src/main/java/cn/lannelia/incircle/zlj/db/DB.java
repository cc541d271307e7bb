/*
 * Holds the app's single Room database. getInstance lazily creates one DB object, and getAppDB on
 * that object lazily builds the AppDB stored in the file named hx_user_info. It also registers the
 * Migration steps that carry an older file's schema forward one version at a time, from 1 up to 7.
 * Each step only runs SQL against the open database, so a file at version 3 runs MIGRATION_3_4,
 * then 4_5, 5_6 and 6_7 in that order. The tables those steps create are the ones the DAO
 * implementations read and write.
 */
package cn.lannelia.incircle.zlj.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import cn.lannelia.incircle.zlj.app.App;

public class DB {
    /**
     * volatile makes the fully built DB visible to other threads once the double-checked lock
     * publishes it, so a thread that skips the synchronized block never sees a half-constructed
     * object.
     */
    private static volatile DB mInstance;
    /**
     * Built on the first getAppDB call and reused afterwards; it is guarded by that method's lock
     * on this instance, not by the class lock used in getInstance.
     */
    private AppDB db;

    public static DB getInstance(){
        // The outer check avoids locking on every call. The inner check, inside the lock, stops
        // two threads that both saw null from creating two DB objects.
        if (mInstance==null){
            synchronized (DB.class){
                if (mInstance==null){
                    mInstance = new DB();
                }
            }
        }
        return mInstance;
    }

    /**
     * synchronized so that concurrent first calls build the database only once; later calls return
     * the cached AppDB. App.getInstance() supplies the context Room uses to locate the database
     * file.
     */
    public synchronized AppDB getAppDB() {
        if (db == null) {
            RoomDatabase.Builder<AppDB> builder = Room.databaseBuilder(App.getInstance(), AppDB.class, "hx_user_info");
            // Lets DAO calls run on the main thread; without it Room throws IllegalStateException
            // for queries there, and every DAO method shown is synchronous.
            builder.allowMainThreadQueries();
            // Room chains these steps by their start and end versions. If an installed file's
            // version has no path to the current one, opening the database fails instead of
            // reusing the old schema.
            builder.addMigrations(MIGRATION_1_2);
            builder.addMigrations(MIGRATION_2_3);
            builder.addMigrations(MIGRATION_3_4);
            builder.addMigrations(MIGRATION_4_5);
            builder.addMigrations(MIGRATION_5_6);
            builder.addMigrations(MIGRATION_6_7);
            // build() does not open the file: the first DAO call opens it and runs whatever
            // migrations the stored version needs.
            db = builder.build();
        }
        return db;
    }

    /*从数据库版本1升级到数据库版本2时，如果表的字段有更改，我们就需要针对这种情况升级了*/
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        // IF NOT EXISTS leaves an existing table as it is. The new table is the one AppDB_Impl
        // creates, so a user keeps any number of relationships.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            /*table HxConversationRelationship*/
            database.execSQL("CREATE TABLE IF NOT EXISTS `hxconversationrelationship` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,`my_user_id` INTEGER NOT NULL,`my_hx_user_id` TEXT,`friend_user_id` INTEGER NOT NULL,`friend_hx_user_id` TEXT,`first_msg_user_id` INTEGER NOT NULL,`first_msg_create_time` INTEGER NOT NULL)");
        }
    };

    /*从数据库版本2升级到数据库版本3时，如果表的字段有更改，我们就需要针对这种情况升级了*/
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        // HxUserInfo is rebuilt rather than altered: a new table is created, rows are copied, the
        // old table is dropped and the new one renamed, in that order, so the old rows still exist
        // if the copy throws. sys_user_id is not in the SELECT, so every copied row gets its
        // default 0; for example a row (uid 5, hx_user_id 'u5') becomes (5, 'u5', ..., sys_user_id
        // 0). Copying uid keeps existing ids. The other three tables use IF NOT EXISTS, so a table
        // already present under that name is kept as it is.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            /*table HxUserInfo*/
            // 创建新的数据表，表名一定要特殊些,比如咱们对HxUserInfo表要进行重建,那么新表的名字就取一个独特点的名字
            database.execSQL("CREATE TABLE NewHxUserInfo (" +
                    "uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," + //自增主键
                    "hx_user_id TEXT NOT NULL DEFAULT ''," +//环信好友用户ID
                    "hx_nick_name TEXT NOT NULL DEFAULT ''," +//环信好友用户的昵称
                    "hx_avatar TEXT NOT NULL DEFAULT ''," +//环信好友用户的头像地址
                    "sys_user_id INTEGER NOT NULL DEFAULT 0," +//好友的用户ID
                    "last_update_time INTEGER NOT NULL DEFAULT 0" +//最后一次会话活跃时间
                    ")");
            // 将原来数据表里面的数据copy到新的表里面
            database.execSQL("INSERT INTO NewHxUserInfo (uid, hx_user_id, hx_nick_name,hx_avatar,last_update_time) SELECT uid, hx_user_id, hx_nick_name,hx_avatar,last_update_time FROM HxUserInfo");
            // 删除原来的表
            database.execSQL("DROP TABLE HxUserInfo");
            // 将新的表名修改成原来的表名
            database.execSQL("ALTER TABLE NewHxUserInfo RENAME TO HxUserInfo");

            /*table HxMsgSyncRecord*/
            //创建一个新的表,这个环信消息同步的
            database.execSQL("CREATE TABLE IF NOT EXISTS " +
                    "hx_msg_sync_record (" +
                    "uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    "my_hx_user_id TEXT NOT NULL DEFAULT ''," +
                    "friend_hx_user_id TEXT NOT NULL DEFAULT ''," +
                    "has_been_sync INTEGER NOT NULL DEFAULT 0" + //1：已经同步了,0:未同步 默认是0
                    ")");

            /*table SysHxMsgReadStatus*/
            //创建一个系统消息已读记录的表
            database.execSQL("CREATE TABLE IF NOT EXISTS " +
                    "sys_hx_msg_read_status (" +
                    "uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    "my_hx_user_id TEXT NOT NULL DEFAULT ''," +
                    "friend_hx_user_id TEXT NOT NULL DEFAULT ''," +
                    "msg_id TEXT NOT NULL DEFAULT ''," + //一条系统消息的ID
                    "local_read_status INTEGER NOT NULL DEFAULT 0," + //1：已读,0：未读
                    "reply_num INTEGER NOT NULL DEFAULT -1," + //回复次数, -1：默认状态
                    "call_api_status INTEGER NOT NULL DEFAULT 0" + //请求API的状态
                    ")");

            /*table UserLockStatus*/
            //创建一个用户锁定状态的表
            database.execSQL("CREATE TABLE IF NOT EXISTS " +
                    "user_lock_status (" +
                    "uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    "hx_user_id TEXT NOT NULL DEFAULT ''," +
                    "is_check INTEGER NOT NULL DEFAULT 0" + //0:未被锁,1:已被锁
                    ")");
        }
    };

    /*从数据库版本3升级到数据库版本4时，如果表的字段有更改，我们就需要针对这种情况升级了*/
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        // These CREATE TABLE statements have no IF NOT EXISTS, so if any of the three tables
        // already exists the statement throws and the upgrade to version 4 stops there. Every
        // counter column defaults to 0, so a freshly inserted row that omits them reads as zero
        // swipes.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            /*table NoShowHxConversation*/
            //创建一个环信会话列表不显示的表
            database.execSQL("CREATE TABLE NoShowHxConversation (" +
                    "uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + //自增主键
                    "my_hx_user_id TEXT NOT NULL DEFAULT ''," + //我方的环信ID
                    "be_hx_user_id TEXT NOT NULL DEFAULT ''," +//对方的环信ID
                    "last_update_time INTEGER NOT NULL DEFAULT 0" +//最后一次会话活跃时间
                    ")");

            /*table UserInteractiveRecord*/
            //创建一个用户交互数据的表
            database.execSQL("CREATE TABLE UserInteractiveRecord (" +
                    "uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "userId INTEGER NOT NULL DEFAULT 0," + //用户ID
                    "meetFirstMaxCount INTEGER NOT NULL DEFAULT 0," + //初级推荐用户一轮最大滑动数
                    "meetFirstSwipedCount INTEGER NOT NULL DEFAULT 0," + //初级推荐用户一轮已滑动数
                    "meetSecondMaxCount INTEGER NOT NULL DEFAULT 0," + //高级推荐用户一轮最大滑动数
                    "meetSecondSwipedCount INTEGER NOT NULL DEFAULT 0," + //高级推荐用户一轮已滑动数
                    "completePublicPhotoLimitNum INTEGER NOT NULL DEFAULT 0," + //完善公开图所需的最低张数
                    "publicMinCount INTEGER NOT NULL DEFAULT 0," + //邂逅滑动需要的公开图数量
                    "meetSwipeCountDownTime INTEGER NOT NULL DEFAULT 0," + //邂逅滑动倒计时时间
                    "meetDayLikeTotal INTEGER NOT NULL DEFAULT 0," + //当天邂逅喜欢次数
                    "meetDayNopeTotal INTEGER NOT NULL DEFAULT 0," + //当天邂逅不喜欢次数
                    "meetDaySuperLikeTotal INTEGER NOT NULL DEFAULT 0," + //当天邂逅超级喜欢次数
                    "daySwipeResetLastDay INTEGER NOT NULL DEFAULT 0," + //次数最后一次清零的日期
                    "meetSwipeCountDownEndTime INTEGER NOT NULL DEFAULT 0" + //邂逅滑动倒计时结束时间
                    ")");

            /*table MeetSwipeCount*/
            //创建一个邂逅滑动次数的表
            database.execSQL("CREATE TABLE MeetSwipeCount (" +
                    "uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "userId INTEGER NOT NULL DEFAULT 0," + //用户ID
                    "likeTotal INTEGER NOT NULL DEFAULT 0," + //喜欢次数(累计)
                    "nopeTotal INTEGER NOT NULL DEFAULT 0," + //不喜欢次数(累计)
                    "superLikeTotal INTEGER NOT NULL DEFAULT 0," + //超级喜欢次数(累计)
                    "lifecycleLikeTotal INTEGER NOT NULL DEFAULT 0," + //当前生命周期内喜欢次数(累计)
                    "lifecycleNopeTotal INTEGER NOT NULL DEFAULT 0," + //当前生命周期内不喜欢次数(累计)
                    "lifecycleSuperLikeTotal INTEGER NOT NULL DEFAULT 0," + //当前生命周期内超级喜欢次数(累计)
                    "dayLikeTotal INTEGER NOT NULL DEFAULT 0," + //当天喜欢次数
                    "dayNopeTotal INTEGER NOT NULL DEFAULT 0," + //当天不喜欢次数
                    "daySuperLikeTotal INTEGER NOT NULL DEFAULT 0," + //当天超级喜欢次数
                    "daySwipeResetLastDay INTEGER NOT NULL DEFAULT 0" + //当天次数最后一次清零的日期
                    ")");
        }
    };


    /*从数据库版本4升级到数据库版本5时，如果表的字段有更改，我们就需要针对这种情况升级了*/
    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        // The column names match, in the same order, the ones ChatLimitDao_Impl binds in its
        // insert and update statements.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            /*table ChatLimit*/
            //创建一个聊天限制的表
            database.execSQL("CREATE TABLE ChatLimit (" +
                    "uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "myUserId INTEGER NOT NULL DEFAULT 0," + //我方的用户id
                    "friendUserId INTEGER NOT NULL DEFAULT 0," + //好友的用户id
                    "myHxUserId TEXT NOT NULL DEFAULT ''," + //我方的环信账号
                    "friendHxUserId TEXT NOT NULL DEFAULT ''," + //好友的环信账号
                    "friendVipStatus INTEGER NOT NULL DEFAULT 0," + //好友的VIP会员状态
                    "chatAvailable INTEGER NOT NULL DEFAULT 0" + //是否可聊天
                    ")");
        }
    };

    /*从数据库版本5升级到数据库版本6时，如果表的字段有更改，我们就需要针对这种情况升级了*/
    static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        // There is no uid column. The pair (hxUserId, userId) is the primary key, so each pair has
        // at most one row and inserting the same pair again violates the key, while the same
        // hxUserId with a different userId is a separate row.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            /*table HxVipVerifyStatus*/
            //创建一个聊天好友会员和认证状态的表
            database.execSQL("CREATE TABLE HxVipVerifyStatus (" +
                    "hxUserId TEXT NOT NULL," + //聊天好友的环信ID
                    "userId INTEGER NOT NULL," + //聊天好友的用户ID
                    "isVerified INTEGER NOT NULL," + //聊天好友是否已认证
                    "isVip INTEGER NOT NULL," + //聊天好友是否是VIP
                    "primary key (hxUserId,userId)" + //hxUserId和userId作为联合主键
                    ")");
        }
    };

    /**
     * Existing user_lock_status rows receive reason 0. The DEFAULT is required here, since SQLite
     * refuses to add a NOT NULL column without a non-null default.
     */
    static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            //给用户锁定状态表添加reason字段
            database.execSQL("ALTER TABLE user_lock_status " +
                    "ADD COLUMN reason INTEGER NOT NULL DEFAULT 0");
        }
    };
}
