/*
 * Defines and opens a local SQLite database of ten tables through Room, and hands out one
 * data-access object per table group. createOpenHelper wraps a schema delegate in a RoomOpenHelper
 * callback. That delegate creates, drops and validates the tables, and records the schema identity
 * hash. The delegate also attaches the invalidation tracker when a connection opens.
 * createInvalidationTracker lists the same ten tables, so observers hear about writes to any of
 * them. clearAllTables empties every table in one transaction and then compacts the file. Each DAO
 * accessor builds its implementation lazily, at most once, and passes this database to it.
 */
package cn.lannelia.incircle.zlj.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import cn.lannelia.incircle.zlj.db.dao.ChatLimitDao;
import cn.lannelia.incircle.zlj.db.dao.ChatLimitDao_Impl;
import cn.lannelia.incircle.zlj.db.dao.HxConversationRelationshipDao;
import cn.lannelia.incircle.zlj.db.dao.HxConversationRelationshipDao_Impl;
import cn.lannelia.incircle.zlj.db.dao.HxMsgSyncRecordDao;
import cn.lannelia.incircle.zlj.db.dao.HxMsgSyncRecordDao_Impl;
import cn.lannelia.incircle.zlj.db.dao.HxUserInfoDao;
import cn.lannelia.incircle.zlj.db.dao.HxUserInfoDao_Impl;
import cn.lannelia.incircle.zlj.db.dao.HxVipVerifyStatusDao;
import cn.lannelia.incircle.zlj.db.dao.HxVipVerifyStatusDao_Impl;
import cn.lannelia.incircle.zlj.db.dao.MeetSwipeCountDao;
import cn.lannelia.incircle.zlj.db.dao.MeetSwipeCountDao_Impl;
import cn.lannelia.incircle.zlj.db.dao.NoShowHxConversationDao;
import cn.lannelia.incircle.zlj.db.dao.NoShowHxConversationDao_Impl;
import cn.lannelia.incircle.zlj.db.dao.SysHxMsgReadStatusDao;
import cn.lannelia.incircle.zlj.db.dao.SysHxMsgReadStatusDao_Impl;
import cn.lannelia.incircle.zlj.db.dao.UserInteractiveRecordDao;
import cn.lannelia.incircle.zlj.db.dao.UserInteractiveRecordDao_Impl;
import cn.lannelia.incircle.zlj.db.dao.UserLockStatusDao;
import cn.lannelia.incircle.zlj.db.dao.UserLockStatusDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class behind AppDB. Its table list appears in four places: createAllTables,
 * dropAllTables, onValidateSchema and the invalidation tracker, plus the DELETE list in
 * clearAllTables. Adding or renaming a table means keeping all of them in step, and keeping the
 * version and hashes passed to RoomOpenHelper in step as well.
 */
@SuppressWarnings("unchecked")
public final class AppDB_Impl extends AppDB {
  /**
   * Cached DAO instance, null until the first call to its accessor. It is volatile so that a
   * thread taking the unsynchronized fast path sees a fully built object once another thread has
   * published it inside the synchronized block.
   */
  private volatile HxUserInfoDao _hxUserInfoDao;

  private volatile HxConversationRelationshipDao _hxConversationRelationshipDao;

  private volatile HxMsgSyncRecordDao _hxMsgSyncRecordDao;

  private volatile SysHxMsgReadStatusDao _sysHxMsgReadStatusDao;

  private volatile UserLockStatusDao _userLockStatusDao;

  private volatile NoShowHxConversationDao _noShowHxConversationDao;

  private volatile UserInteractiveRecordDao _userInteractiveRecordDao;

  private volatile MeetSwipeCountDao _meetSwipeCountDao;

  private volatile ChatLimitDao _chatLimitDao;

  /**
   * Like the other nine cached DAOs, this is written only under the lock on this, and it is never
   * reset once set.
   */
  private volatile HxVipVerifyStatusDao _hxVipVerifyStatusDao;

  /**
   * Builds the open helper Room uses for every connection. The schema version, the SQL for the
   * tables and the validation rules all live in the anonymous delegate. The factory taken from the
   * configuration then turns the callback into a concrete helper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate for schema version 7. RoomOpenHelper compares this version with the one stored in
    // the file to decide whether to create tables, migrate or validate. It also compares the two
    // hash strings passed after the delegate with the hash stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each column has NOT NULL and an explicit DEFAULT, including DEFAULT 0 on the
        // autoincrement uid. onValidateSchema expects exactly these defaults, for example "0" for
        // uid and "''" for the text columns. Changing a DEFAULT here without changing the matching
        // TableInfo.Column makes validation fail on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HxUserInfo` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `hx_user_id` TEXT NOT NULL DEFAULT '', `hx_nick_name` TEXT NOT NULL DEFAULT '', `hx_avatar` TEXT NOT NULL DEFAULT '', `sys_user_id` INTEGER NOT NULL DEFAULT 0, `last_update_time` INTEGER NOT NULL DEFAULT 0)");
        // Unlike its neighbours, this table declares no DEFAULT values, and the two hx id columns
        // are nullable TEXT. That is why its validation entries carry null defaults and notNull
        // false for those two columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HxConversationRelationship` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `my_user_id` INTEGER NOT NULL, `my_hx_user_id` TEXT, `friend_user_id` INTEGER NOT NULL, `friend_hx_user_id` TEXT, `first_msg_user_id` INTEGER NOT NULL, `first_msg_create_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hx_msg_sync_record` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `my_hx_user_id` TEXT NOT NULL DEFAULT '', `friend_hx_user_id` TEXT NOT NULL DEFAULT '', `has_been_sync` INTEGER NOT NULL DEFAULT 0)");
        // reply_num defaults to -1 while every other numeric column defaults to 0. The validation
        // map at reply_num must keep the string "-1" to match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sys_hx_msg_read_status` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `my_hx_user_id` TEXT NOT NULL DEFAULT '', `friend_hx_user_id` TEXT NOT NULL DEFAULT '', `msg_id` TEXT NOT NULL DEFAULT '', `local_read_status` INTEGER NOT NULL DEFAULT 0, `call_api_status` INTEGER NOT NULL DEFAULT 0, `reply_num` INTEGER NOT NULL DEFAULT -1)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_lock_status` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `hx_user_id` TEXT NOT NULL DEFAULT '', `is_check` INTEGER NOT NULL DEFAULT 0, `reason` INTEGER NOT NULL DEFAULT 0)");
        // From here on, uid is declared without a DEFAULT while the other columns keep theirs. The
        // validation entries for uid in these tables therefore use a null default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NoShowHxConversation` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `my_hx_user_id` TEXT NOT NULL DEFAULT '', `be_hx_user_id` TEXT NOT NULL DEFAULT '', `last_update_time` INTEGER NOT NULL DEFAULT 0)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInteractiveRecord` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL DEFAULT 0, `meetFirstMaxCount` INTEGER NOT NULL DEFAULT 0, `meetFirstSwipedCount` INTEGER NOT NULL DEFAULT 0, `meetSecondMaxCount` INTEGER NOT NULL DEFAULT 0, `meetSecondSwipedCount` INTEGER NOT NULL DEFAULT 0, `completePublicPhotoLimitNum` INTEGER NOT NULL DEFAULT 0, `publicMinCount` INTEGER NOT NULL DEFAULT 0, `meetSwipeCountDownTime` INTEGER NOT NULL DEFAULT 0, `meetSwipeCountDownEndTime` INTEGER NOT NULL DEFAULT 0, `meetDayLikeTotal` INTEGER NOT NULL DEFAULT 0, `meetDayNopeTotal` INTEGER NOT NULL DEFAULT 0, `meetDaySuperLikeTotal` INTEGER NOT NULL DEFAULT 0, `daySwipeResetLastDay` INTEGER NOT NULL DEFAULT 0)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MeetSwipeCount` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL DEFAULT 0, `likeTotal` INTEGER NOT NULL DEFAULT 0, `nopeTotal` INTEGER NOT NULL DEFAULT 0, `superLikeTotal` INTEGER NOT NULL DEFAULT 0, `lifecycleLikeTotal` INTEGER NOT NULL DEFAULT 0, `lifecycleNopeTotal` INTEGER NOT NULL DEFAULT 0, `lifecycleSuperLikeTotal` INTEGER NOT NULL DEFAULT 0, `dayLikeTotal` INTEGER NOT NULL DEFAULT 0, `dayNopeTotal` INTEGER NOT NULL DEFAULT 0, `daySuperLikeTotal` INTEGER NOT NULL DEFAULT 0, `daySwipeResetLastDay` INTEGER NOT NULL DEFAULT 0)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatLimit` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `myUserId` INTEGER NOT NULL DEFAULT 0, `friendUserId` INTEGER NOT NULL DEFAULT 0, `myHxUserId` TEXT NOT NULL DEFAULT '', `friendHxUserId` TEXT NOT NULL DEFAULT '', `friendVipStatus` INTEGER NOT NULL DEFAULT 0, `chatAvailable` INTEGER NOT NULL DEFAULT 0)");
        // The only table with no surrogate uid. Its key is the pair (hxUserId, userId), with no
        // AUTOINCREMENT. Inserting the same pair twice hits the primary-key constraint unless the
        // DAO chooses a conflict strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HxVipVerifyStatus` (`hxUserId` TEXT NOT NULL, `userId` INTEGER NOT NULL, `isVerified` INTEGER NOT NULL, `isVip` INTEGER NOT NULL, PRIMARY KEY(`hxUserId`, `userId`))");
        // The bookkeeping table Room reads on later opens to check that the file was built for
        // this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row. Re-running creation
        // overwrites the hash instead of adding a second row. The literal must equal the first
        // hash string passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'db200d3c7ba02d86ae652f2dc2e12afd')");
      }

      // Called for destructive migration. It removes only the ten entity tables, and
      // room_master_table is kept. IF EXISTS lets it run even when some tables were never created.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `HxUserInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `HxConversationRelationship`");
        _db.execSQL("DROP TABLE IF EXISTS `hx_msg_sync_record`");
        _db.execSQL("DROP TABLE IF EXISTS `sys_hx_msg_read_status`");
        _db.execSQL("DROP TABLE IF EXISTS `user_lock_status`");
        _db.execSQL("DROP TABLE IF EXISTS `NoShowHxConversation`");
        _db.execSQL("DROP TABLE IF EXISTS `UserInteractiveRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `MeetSwipeCount`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatLimit`");
        _db.execSQL("DROP TABLE IF EXISTS `HxVipVerifyStatus`");
        // Callbacks are told only after all tables are gone, so a callback sees the empty schema.
        // mCallbacks is null when no callbacks were registered, and the loop is skipped then.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Table creation happens in createAllTables, so this step only forwards the first-creation
      // event to the registered callbacks, in registration order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection must be stored before the tracker is initialised and before callbacks
        // run. Both can reach the database through this object, and they would otherwise see no
        // open database.
        mDatabase = _db;
        // Sets up change tracking on this connection for the tables listed in
        // createInvalidationTracker. Without it, writes would not notify observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step. It removes FTS content-sync triggers so migration SQL does
      // not trip over them. The shadow-table map in createInvalidationTracker is empty, so no FTS
      // table is declared here.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after migration. There are no FTS triggers or views to recreate.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsHxUserInfo = new HashMap<String, TableInfo.Column>(6);
        // Column arguments are name, SQL type, notNull, primary-key position (0 means not part of
        // the key) and default value as SQL text. Here uid is INTEGER, NOT NULL, first key column,
        // default "0". That matches "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0" in
        // createAllTables.
        _columnsHxUserInfo.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsHxUserInfo.put("hx_user_id", new TableInfo.Column("hx_user_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsHxUserInfo.put("hx_nick_name", new TableInfo.Column("hx_nick_name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsHxUserInfo.put("hx_avatar", new TableInfo.Column("hx_avatar", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsHxUserInfo.put("sys_user_id", new TableInfo.Column("sys_user_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsHxUserInfo.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // The expected foreign-key and index sets are empty, so the table is described as having
        // neither. The initial capacity of 0 just reflects that.
        final HashSet<TableInfo.ForeignKey> _foreignKeysHxUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHxUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHxUserInfo = new TableInfo("HxUserInfo", _columnsHxUserInfo, _foreignKeysHxUserInfo, _indicesHxUserInfo);
        final TableInfo _existingHxUserInfo = TableInfo.read(_db, "HxUserInfo");
        // The failure message names the table and its entity class, then prints the expected and
        // found descriptions. Comparing them column by column is the quickest way to locate a
        // drifted default or nullability.
        if (!_infoHxUserInfo.equals(_existingHxUserInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "HxUserInfo(cn.lannelia.incircle.zlj.db.entity.HxUserInfo).\n"
                  + " Expected:\n" + _infoHxUserInfo + "\n"
                  + " Found:\n" + _existingHxUserInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsHxConversationRelationship = new HashMap<String, TableInfo.Column>(7);
        // Default is null here because this table's CREATE statement gives uid no DEFAULT clause.
        // Writing "0" would make validation fail against a file created by createAllTables.
        _columnsHxConversationRelationship.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHxConversationRelationship.put("my_user_id", new TableInfo.Column("my_user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false, matching the plain TEXT declaration of my_hx_user_id.
        // friend_hx_user_id below is declared the same way.
        _columnsHxConversationRelationship.put("my_hx_user_id", new TableInfo.Column("my_hx_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHxConversationRelationship.put("friend_user_id", new TableInfo.Column("friend_user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHxConversationRelationship.put("friend_hx_user_id", new TableInfo.Column("friend_hx_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHxConversationRelationship.put("first_msg_user_id", new TableInfo.Column("first_msg_user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHxConversationRelationship.put("first_msg_create_time", new TableInfo.Column("first_msg_create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHxConversationRelationship = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHxConversationRelationship = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHxConversationRelationship = new TableInfo("HxConversationRelationship", _columnsHxConversationRelationship, _foreignKeysHxConversationRelationship, _indicesHxConversationRelationship);
        final TableInfo _existingHxConversationRelationship = TableInfo.read(_db, "HxConversationRelationship");
        if (!_infoHxConversationRelationship.equals(_existingHxConversationRelationship)) {
          return new RoomOpenHelper.ValidationResult(false, "HxConversationRelationship(cn.lannelia.incircle.zlj.db.entity.HxConversationRelationship).\n"
                  + " Expected:\n" + _infoHxConversationRelationship + "\n"
                  + " Found:\n" + _existingHxConversationRelationship);
        }
        // Same shape as HxUserInfo: every column, uid included, carries a default, and uid is the
        // only key column.
        final HashMap<String, TableInfo.Column> _columnsHxMsgSyncRecord = new HashMap<String, TableInfo.Column>(4);
        _columnsHxMsgSyncRecord.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsHxMsgSyncRecord.put("my_hx_user_id", new TableInfo.Column("my_hx_user_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsHxMsgSyncRecord.put("friend_hx_user_id", new TableInfo.Column("friend_hx_user_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsHxMsgSyncRecord.put("has_been_sync", new TableInfo.Column("has_been_sync", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHxMsgSyncRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHxMsgSyncRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHxMsgSyncRecord = new TableInfo("hx_msg_sync_record", _columnsHxMsgSyncRecord, _foreignKeysHxMsgSyncRecord, _indicesHxMsgSyncRecord);
        final TableInfo _existingHxMsgSyncRecord = TableInfo.read(_db, "hx_msg_sync_record");
        if (!_infoHxMsgSyncRecord.equals(_existingHxMsgSyncRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "hx_msg_sync_record(cn.lannelia.incircle.zlj.db.entity.HxMsgSyncRecord).\n"
                  + " Expected:\n" + _infoHxMsgSyncRecord + "\n"
                  + " Found:\n" + _existingHxMsgSyncRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsSysHxMsgReadStatus = new HashMap<String, TableInfo.Column>(7);
        _columnsSysHxMsgReadStatus.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSysHxMsgReadStatus.put("my_hx_user_id", new TableInfo.Column("my_hx_user_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsSysHxMsgReadStatus.put("friend_hx_user_id", new TableInfo.Column("friend_hx_user_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsSysHxMsgReadStatus.put("msg_id", new TableInfo.Column("msg_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsSysHxMsgReadStatus.put("local_read_status", new TableInfo.Column("local_read_status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSysHxMsgReadStatus.put("call_api_status", new TableInfo.Column("call_api_status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // The default is compared as SQL text. "-1" must match the DEFAULT -1 clause, not the
        // number 0 used by other counters.
        _columnsSysHxMsgReadStatus.put("reply_num", new TableInfo.Column("reply_num", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSysHxMsgReadStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSysHxMsgReadStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSysHxMsgReadStatus = new TableInfo("sys_hx_msg_read_status", _columnsSysHxMsgReadStatus, _foreignKeysSysHxMsgReadStatus, _indicesSysHxMsgReadStatus);
        final TableInfo _existingSysHxMsgReadStatus = TableInfo.read(_db, "sys_hx_msg_read_status");
        if (!_infoSysHxMsgReadStatus.equals(_existingSysHxMsgReadStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "sys_hx_msg_read_status(cn.lannelia.incircle.zlj.db.entity.SysHxMsgReadStatus).\n"
                  + " Expected:\n" + _infoSysHxMsgReadStatus + "\n"
                  + " Found:\n" + _existingSysHxMsgReadStatus);
        }
        final HashMap<String, TableInfo.Column> _columnsUserLockStatus = new HashMap<String, TableInfo.Column>(4);
        _columnsUserLockStatus.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLockStatus.put("hx_user_id", new TableInfo.Column("hx_user_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLockStatus.put("is_check", new TableInfo.Column("is_check", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLockStatus.put("reason", new TableInfo.Column("reason", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserLockStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserLockStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserLockStatus = new TableInfo("user_lock_status", _columnsUserLockStatus, _foreignKeysUserLockStatus, _indicesUserLockStatus);
        final TableInfo _existingUserLockStatus = TableInfo.read(_db, "user_lock_status");
        if (!_infoUserLockStatus.equals(_existingUserLockStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "user_lock_status(cn.lannelia.incircle.zlj.db.entity.UserLockStatus).\n"
                  + " Expected:\n" + _infoUserLockStatus + "\n"
                  + " Found:\n" + _existingUserLockStatus);
        }
        // Mixed case: uid has no default (null), while the two hx ids default to '' and
        // last_update_time defaults to 0.
        final HashMap<String, TableInfo.Column> _columnsNoShowHxConversation = new HashMap<String, TableInfo.Column>(4);
        _columnsNoShowHxConversation.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoShowHxConversation.put("my_hx_user_id", new TableInfo.Column("my_hx_user_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoShowHxConversation.put("be_hx_user_id", new TableInfo.Column("be_hx_user_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoShowHxConversation.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoShowHxConversation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNoShowHxConversation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNoShowHxConversation = new TableInfo("NoShowHxConversation", _columnsNoShowHxConversation, _foreignKeysNoShowHxConversation, _indicesNoShowHxConversation);
        final TableInfo _existingNoShowHxConversation = TableInfo.read(_db, "NoShowHxConversation");
        if (!_infoNoShowHxConversation.equals(_existingNoShowHxConversation)) {
          return new RoomOpenHelper.ValidationResult(false, "NoShowHxConversation(cn.lannelia.incircle.zlj.db.entity.NoShowHxConversation).\n"
                  + " Expected:\n" + _infoNoShowHxConversation + "\n"
                  + " Found:\n" + _existingNoShowHxConversation);
        }
        // The capacity of 14 equals the number of columns put below. A column added to the entity
        // must also get an entry here, or validation reports it as unexpected.
        final HashMap<String, TableInfo.Column> _columnsUserInteractiveRecord = new HashMap<String, TableInfo.Column>(14);
        _columnsUserInteractiveRecord.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInteractiveRecord.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInteractiveRecord.put("meetFirstMaxCount", new TableInfo.Column("meetFirstMaxCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInteractiveRecord.put("meetFirstSwipedCount", new TableInfo.Column("meetFirstSwipedCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInteractiveRecord.put("meetSecondMaxCount", new TableInfo.Column("meetSecondMaxCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInteractiveRecord.put("meetSecondSwipedCount", new TableInfo.Column("meetSecondSwipedCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInteractiveRecord.put("completePublicPhotoLimitNum", new TableInfo.Column("completePublicPhotoLimitNum", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInteractiveRecord.put("publicMinCount", new TableInfo.Column("publicMinCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInteractiveRecord.put("meetSwipeCountDownTime", new TableInfo.Column("meetSwipeCountDownTime", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInteractiveRecord.put("meetSwipeCountDownEndTime", new TableInfo.Column("meetSwipeCountDownEndTime", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInteractiveRecord.put("meetDayLikeTotal", new TableInfo.Column("meetDayLikeTotal", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInteractiveRecord.put("meetDayNopeTotal", new TableInfo.Column("meetDayNopeTotal", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInteractiveRecord.put("meetDaySuperLikeTotal", new TableInfo.Column("meetDaySuperLikeTotal", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInteractiveRecord.put("daySwipeResetLastDay", new TableInfo.Column("daySwipeResetLastDay", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInteractiveRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInteractiveRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInteractiveRecord = new TableInfo("UserInteractiveRecord", _columnsUserInteractiveRecord, _foreignKeysUserInteractiveRecord, _indicesUserInteractiveRecord);
        final TableInfo _existingUserInteractiveRecord = TableInfo.read(_db, "UserInteractiveRecord");
        if (!_infoUserInteractiveRecord.equals(_existingUserInteractiveRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "UserInteractiveRecord(cn.lannelia.incircle.zlj.db.entity.UserInteractiveRecord).\n"
                  + " Expected:\n" + _infoUserInteractiveRecord + "\n"
                  + " Found:\n" + _existingUserInteractiveRecord);
        }
        // Twelve columns. As in UserInteractiveRecord, uid has a null default and every counter
        // defaults to "0".
        final HashMap<String, TableInfo.Column> _columnsMeetSwipeCount = new HashMap<String, TableInfo.Column>(12);
        _columnsMeetSwipeCount.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeetSwipeCount.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMeetSwipeCount.put("likeTotal", new TableInfo.Column("likeTotal", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMeetSwipeCount.put("nopeTotal", new TableInfo.Column("nopeTotal", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMeetSwipeCount.put("superLikeTotal", new TableInfo.Column("superLikeTotal", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMeetSwipeCount.put("lifecycleLikeTotal", new TableInfo.Column("lifecycleLikeTotal", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMeetSwipeCount.put("lifecycleNopeTotal", new TableInfo.Column("lifecycleNopeTotal", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMeetSwipeCount.put("lifecycleSuperLikeTotal", new TableInfo.Column("lifecycleSuperLikeTotal", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMeetSwipeCount.put("dayLikeTotal", new TableInfo.Column("dayLikeTotal", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMeetSwipeCount.put("dayNopeTotal", new TableInfo.Column("dayNopeTotal", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMeetSwipeCount.put("daySuperLikeTotal", new TableInfo.Column("daySuperLikeTotal", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMeetSwipeCount.put("daySwipeResetLastDay", new TableInfo.Column("daySwipeResetLastDay", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMeetSwipeCount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMeetSwipeCount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMeetSwipeCount = new TableInfo("MeetSwipeCount", _columnsMeetSwipeCount, _foreignKeysMeetSwipeCount, _indicesMeetSwipeCount);
        final TableInfo _existingMeetSwipeCount = TableInfo.read(_db, "MeetSwipeCount");
        if (!_infoMeetSwipeCount.equals(_existingMeetSwipeCount)) {
          return new RoomOpenHelper.ValidationResult(false, "MeetSwipeCount(cn.lannelia.incircle.zlj.db.entity.MeetSwipeCount).\n"
                  + " Expected:\n" + _infoMeetSwipeCount + "\n"
                  + " Found:\n" + _existingMeetSwipeCount);
        }
        // Seven columns. The two hx ids are TEXT defaulting to '', and the ids, the vip status and
        // chatAvailable are INTEGER defaulting to 0.
        final HashMap<String, TableInfo.Column> _columnsChatLimit = new HashMap<String, TableInfo.Column>(7);
        _columnsChatLimit.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLimit.put("myUserId", new TableInfo.Column("myUserId", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLimit.put("friendUserId", new TableInfo.Column("friendUserId", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLimit.put("myHxUserId", new TableInfo.Column("myHxUserId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLimit.put("friendHxUserId", new TableInfo.Column("friendHxUserId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLimit.put("friendVipStatus", new TableInfo.Column("friendVipStatus", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLimit.put("chatAvailable", new TableInfo.Column("chatAvailable", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatLimit = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatLimit = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatLimit = new TableInfo("ChatLimit", _columnsChatLimit, _foreignKeysChatLimit, _indicesChatLimit);
        final TableInfo _existingChatLimit = TableInfo.read(_db, "ChatLimit");
        if (!_infoChatLimit.equals(_existingChatLimit)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatLimit(cn.lannelia.incircle.zlj.db.entity.ChatLimit).\n"
                  + " Expected:\n" + _infoChatLimit + "\n"
                  + " Found:\n" + _existingChatLimit);
        }
        final HashMap<String, TableInfo.Column> _columnsHxVipVerifyStatus = new HashMap<String, TableInfo.Column>(4);
        // Key positions 1 and 2 follow the order in PRIMARY KEY(`hxUserId`, `userId`). Swapping
        // the order in either place breaks the match.
        _columnsHxVipVerifyStatus.put("hxUserId", new TableInfo.Column("hxUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHxVipVerifyStatus.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // No defaults anywhere in this table, matching its CREATE statement, which declares none.
        _columnsHxVipVerifyStatus.put("isVerified", new TableInfo.Column("isVerified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHxVipVerifyStatus.put("isVip", new TableInfo.Column("isVip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHxVipVerifyStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHxVipVerifyStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHxVipVerifyStatus = new TableInfo("HxVipVerifyStatus", _columnsHxVipVerifyStatus, _foreignKeysHxVipVerifyStatus, _indicesHxVipVerifyStatus);
        final TableInfo _existingHxVipVerifyStatus = TableInfo.read(_db, "HxVipVerifyStatus");
        if (!_infoHxVipVerifyStatus.equals(_existingHxVipVerifyStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "HxVipVerifyStatus(cn.lannelia.incircle.zlj.db.entity.HxVipVerifyStatus).\n"
                  + " Expected:\n" + _infoHxVipVerifyStatus + "\n"
                  + " Found:\n" + _existingHxVipVerifyStatus);
        }
        // Reached only after all ten tables compared equal. The null message goes with a
        // successful result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "db200d3c7ba02d86ae652f2dc2e12afd", "86ecc1ed9aaf7b47333741982078e213");
    // A null configuration name gives an in-memory database under the Android SQLite helper. The
    // callback built above receives every create, upgrade and open event.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the concrete SQLite implementation is chosen by
    // whoever built that configuration, not by this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HxUserInfo","HxConversationRelationship","hx_msg_sync_record","sys_hx_msg_read_status","user_lock_status","NoShowHxConversation","UserInteractiveRecord","MeetSwipeCount","ChatLimit","HxVipVerifyStatus");
  }

  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, because the deletes and VACUUM below are blocking
    // disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The ten deletes share one transaction, so either all tables are emptied or, if any
      // statement throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `HxUserInfo`");
      _db.execSQL("DELETE FROM `HxConversationRelationship`");
      _db.execSQL("DELETE FROM `hx_msg_sync_record`");
      _db.execSQL("DELETE FROM `sys_hx_msg_read_status`");
      _db.execSQL("DELETE FROM `user_lock_status`");
      _db.execSQL("DELETE FROM `NoShowHxConversation`");
      _db.execSQL("DELETE FROM `UserInteractiveRecord`");
      _db.execSQL("DELETE FROM `MeetSwipeCount`");
      _db.execSQL("DELETE FROM `ChatLimit`");
      _db.execSQL("DELETE FROM `HxVipVerifyStatus`");
      // Skipped when a DELETE throws. endTransaction in the finally block then rolls the whole
      // batch back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller already held an outer
      // transaction, endTransaction above closed only the nested one, so compaction is skipped
      // rather than failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HxUserInfoDao.class, HxUserInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HxConversationRelationshipDao.class, HxConversationRelationshipDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HxMsgSyncRecordDao.class, HxMsgSyncRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SysHxMsgReadStatusDao.class, SysHxMsgReadStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserLockStatusDao.class, UserLockStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NoShowHxConversationDao.class, NoShowHxConversationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserInteractiveRecordDao.class, UserInteractiveRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MeetSwipeCountDao.class, MeetSwipeCountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatLimitDao.class, ChatLimitDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HxVipVerifyStatusDao.class, HxVipVerifyStatusDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public HxUserInfoDao hxUserInfoDao() {
    if (_hxUserInfoDao != null) {
      return _hxUserInfoDao;
    } else {
      synchronized(this) {
        if(_hxUserInfoDao == null) {
          _hxUserInfoDao = new HxUserInfoDao_Impl(this);
        }
        return _hxUserInfoDao;
      }
    }
  }

  @Override
  public HxConversationRelationshipDao hxConversationRelationshipDao() {
    if (_hxConversationRelationshipDao != null) {
      return _hxConversationRelationshipDao;
    } else {
      synchronized(this) {
        if(_hxConversationRelationshipDao == null) {
          _hxConversationRelationshipDao = new HxConversationRelationshipDao_Impl(this);
        }
        return _hxConversationRelationshipDao;
      }
    }
  }

  @Override
  public HxMsgSyncRecordDao hxMsgSyncRecordDao() {
    if (_hxMsgSyncRecordDao != null) {
      return _hxMsgSyncRecordDao;
    } else {
      synchronized(this) {
        if(_hxMsgSyncRecordDao == null) {
          _hxMsgSyncRecordDao = new HxMsgSyncRecordDao_Impl(this);
        }
        return _hxMsgSyncRecordDao;
      }
    }
  }

  @Override
  public SysHxMsgReadStatusDao sysHxMsgReadStatusDao() {
    if (_sysHxMsgReadStatusDao != null) {
      return _sysHxMsgReadStatusDao;
    } else {
      synchronized(this) {
        if(_sysHxMsgReadStatusDao == null) {
          _sysHxMsgReadStatusDao = new SysHxMsgReadStatusDao_Impl(this);
        }
        return _sysHxMsgReadStatusDao;
      }
    }
  }

  @Override
  public UserLockStatusDao userLockStatusDao() {
    if (_userLockStatusDao != null) {
      return _userLockStatusDao;
    } else {
      synchronized(this) {
        if(_userLockStatusDao == null) {
          _userLockStatusDao = new UserLockStatusDao_Impl(this);
        }
        return _userLockStatusDao;
      }
    }
  }

  @Override
  public NoShowHxConversationDao noShowHxConversationDao() {
    if (_noShowHxConversationDao != null) {
      return _noShowHxConversationDao;
    } else {
      synchronized(this) {
        if(_noShowHxConversationDao == null) {
          _noShowHxConversationDao = new NoShowHxConversationDao_Impl(this);
        }
        return _noShowHxConversationDao;
      }
    }
  }

  @Override
  public UserInteractiveRecordDao userInteractiveRecordDao() {
    if (_userInteractiveRecordDao != null) {
      return _userInteractiveRecordDao;
    } else {
      synchronized(this) {
        if(_userInteractiveRecordDao == null) {
          _userInteractiveRecordDao = new UserInteractiveRecordDao_Impl(this);
        }
        return _userInteractiveRecordDao;
      }
    }
  }

  @Override
  public MeetSwipeCountDao meetSwipeCountDao() {
    if (_meetSwipeCountDao != null) {
      return _meetSwipeCountDao;
    } else {
      synchronized(this) {
        if(_meetSwipeCountDao == null) {
          _meetSwipeCountDao = new MeetSwipeCountDao_Impl(this);
        }
        return _meetSwipeCountDao;
      }
    }
  }

  @Override
  public ChatLimitDao chatLimitDao() {
    if (_chatLimitDao != null) {
      return _chatLimitDao;
    } else {
      synchronized(this) {
        if(_chatLimitDao == null) {
          _chatLimitDao = new ChatLimitDao_Impl(this);
        }
        return _chatLimitDao;
      }
    }
  }

  @Override
  public HxVipVerifyStatusDao hxVipVerifyStatusDao() {
    if (_hxVipVerifyStatusDao != null) {
      return _hxVipVerifyStatusDao;
    } else {
      synchronized(this) {
        if(_hxVipVerifyStatusDao == null) {
          _hxVipVerifyStatusDao = new HxVipVerifyStatusDao_Impl(this);
        }
        return _hxVipVerifyStatusDao;
      }
    }
  }
}
