/*
 * Stores and reads per-message read-state rows in the sys_hx_msg_read_status table through a Room
 * database. The constructor builds three statement adapters once, and each binds an entity's
 * fields for insert, delete by uid or update by uid. Each write method wraps its adapter call in
 * its own transaction. Each query binds its string arguments, runs a SELECT *, copies each row's
 * columns into a new entity, and closes the cursor and releases the pooled statement in a finally
 * block. A row counts as failed while call_api_status is not 1, and as succeeded when both
 * local_read_status and call_api_status are 1.
 */
package cn.lannelia.incircle.zlj.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.lannelia.incircle.zlj.db.entity.SysHxMsgReadStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SysHxMsgReadStatusDao_Impl implements SysHxMsgReadStatusDao {
  // Shared by the three adapters and every query method, so all reads and writes go through this
  // one database.
  private final RoomDatabase __db;

  // Created once in the constructor and reused by each insert call, so its INSERT text is prepared
  // once rather than on every call.
  private final EntityInsertionAdapter<SysHxMsgReadStatus> __insertionAdapterOfSysHxMsgReadStatus;

  private final EntityDeletionOrUpdateAdapter<SysHxMsgReadStatus> __deletionAdapterOfSysHxMsgReadStatus;

  private final EntityDeletionOrUpdateAdapter<SysHxMsgReadStatus> __updateAdapterOfSysHxMsgReadStatus;

  public SysHxMsgReadStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSysHxMsgReadStatus = new EntityInsertionAdapter<SysHxMsgReadStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a uid of 0 as NULL, so an entity whose uid was never set leaves the
        // key to the database; any other uid is inserted as given.
        return "INSERT OR ABORT INTO `sys_hx_msg_read_status` (`uid`,`my_hx_user_id`,`friend_hx_user_id`,`msg_id`,`local_read_status`,`call_api_status`,`reply_num`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SysHxMsgReadStatus value) {
        // Bind positions must follow the column list above: uid is 1, the three ids are 2 to 4,
        // and the three counters are 5 to 7.
        stmt.bindLong(1, value.uid);
        // A null Java string is bound as SQL NULL; the same pattern is used for each of the three
        // string fields.
        if (value.myHxUserId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.myHxUserId);
        }
        if (value.friendHxUserId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.friendHxUserId);
        }
        if (value.msgId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.msgId);
        }
        // These fields are ints bound as longs, so they never bind NULL and these columns always
        // get a value.
        stmt.bindLong(5, value.localReadStatus);
        stmt.bindLong(6, value.callApiStatus);
        stmt.bindLong(7, value.replyNum);
      }
    };
    this.__deletionAdapterOfSysHxMsgReadStatus = new EntityDeletionOrUpdateAdapter<SysHxMsgReadStatus>(__db) {
      @Override
      public String createQuery() {
        // Only the uid is bound, so the other fields of the passed entity are ignored; a uid with
        // no matching row deletes nothing.
        return "DELETE FROM `sys_hx_msg_read_status` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SysHxMsgReadStatus value) {
        stmt.bindLong(1, value.uid);
      }
    };
    this.__updateAdapterOfSysHxMsgReadStatus = new EntityDeletionOrUpdateAdapter<SysHxMsgReadStatus>(__db) {
      @Override
      public String createQuery() {
        // The SET list rewrites every column, uid included, while the WHERE clause uses the ninth
        // column of the row shape, the eighth placeholder.
        return "UPDATE OR ABORT `sys_hx_msg_read_status` SET `uid` = ?,`my_hx_user_id` = ?,`friend_hx_user_id` = ?,`msg_id` = ?,`local_read_status` = ?,`call_api_status` = ?,`reply_num` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SysHxMsgReadStatus value) {
        stmt.bindLong(1, value.uid);
        if (value.myHxUserId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.myHxUserId);
        }
        if (value.friendHxUserId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.friendHxUserId);
        }
        if (value.msgId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.msgId);
        }
        stmt.bindLong(5, value.localReadStatus);
        stmt.bindLong(6, value.callApiStatus);
        stmt.bindLong(7, value.replyNum);
        // Placeholder 8 feeds the WHERE clause; binding the same uid as placeholder 1 leaves the
        // key unchanged and selects the row to overwrite.
        stmt.bindLong(8, value.uid);
      }
    };
  }

  @Override
  public void insert(final SysHxMsgReadStatus hxMsgSyncRecord) {
    // Room check made before any work; it throws if this blocking call is made inside a
    // coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    // The commit happens only if setTransactionSuccessful is reached; an exception skips it, and
    // endTransaction in finally then rolls back.
    __db.beginTransaction();
    try {
      // INSERT OR ABORT makes a duplicate uid throw a constraint exception, which leaves through
      // the finally block, so nothing is stored.
      __insertionAdapterOfSysHxMsgReadStatus.insert(hxMsgSyncRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SysHxMsgReadStatus hxMsgSyncRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count returned by handle is discarded, so the caller cannot tell whether
      // a row matched.
      __deletionAdapterOfSysHxMsgReadStatus.handle(hxMsgSyncRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SysHxMsgReadStatus hxMsgSyncRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // UPDATE OR ABORT throws on a constraint violation; a uid that matches no row changes
      // nothing and does not throw.
      __updateAdapterOfSysHxMsgReadStatus.handle(hxMsgSyncRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<SysHxMsgReadStatus> hxMsgSyncRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity in the list is updated inside one transaction, so one failure undoes the
      // earlier updates as well; an empty list commits nothing.
      __updateAdapterOfSysHxMsgReadStatus.handleMultiple(hxMsgSyncRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SysHxMsgReadStatus getFailedStatus(final String myHxId, final String friendHxId,
      final String msgId) {
    // Matches one message for a user and friend pair whose API status is anything other than 1.
    final String _sql = "SELECT * FROM sys_hx_msg_read_status WHERE my_hx_user_id = ? AND friend_hx_user_id = ? AND msg_id = ? AND call_api_status != 1";
    // Takes a pooled query object sized for three arguments; the release in finally returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and "= NULL" is never true in SQLite, so a null id makes the
    // query match no rows.
    if (myHxId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myHxId);
    }
    _argIndex = 2;
    if (friendHxId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friendHxId);
    }
    _argIndex = 3;
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgId);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for no in-memory copy of the cursor, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking up each column by name throws if the table lacks it, so a schema mismatch fails
      // here instead of reading the wrong column.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMyHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "my_hx_user_id");
      final int _cursorIndexOfFriendHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_hx_user_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfLocalReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "local_read_status");
      final int _cursorIndexOfCallApiStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "call_api_status");
      final int _cursorIndexOfReplyNum = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_num");
      final SysHxMsgReadStatus _result;
      // Only the first row is read. With no ORDER BY, which row comes first is not defined when
      // several match; no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new SysHxMsgReadStatus();
        // uid is read with getInt, so it is treated as a 32-bit value here.
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfMyHxUserId)) {
          _result.myHxUserId = null;
        } else {
          _result.myHxUserId = _cursor.getString(_cursorIndexOfMyHxUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFriendHxUserId)) {
          _result.friendHxUserId = null;
        } else {
          _result.friendHxUserId = _cursor.getString(_cursorIndexOfFriendHxUserId);
        }
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _result.msgId = null;
        } else {
          _result.msgId = _cursor.getString(_cursorIndexOfMsgId);
        }
        _result.localReadStatus = _cursor.getInt(_cursorIndexOfLocalReadStatus);
        _result.callApiStatus = _cursor.getInt(_cursorIndexOfCallApiStatus);
        _result.replyNum = _cursor.getInt(_cursorIndexOfReplyNum);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on success and on exception, so the cursor is closed and the statement is returned to
      // the pool on every path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SysHxMsgReadStatus> getAllFailedStatus(final String myHxId) {
    // Picks rows read locally but not yet confirmed to the API: local 1 with API 0 is returned,
    // while local 1 with API 1, or local 0, is not.
    final String _sql = "SELECT * FROM sys_hx_msg_read_status WHERE my_hx_user_id = ? AND local_read_status = 1 AND call_api_status != 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (myHxId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myHxId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMyHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "my_hx_user_id");
      final int _cursorIndexOfFriendHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_hx_user_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfLocalReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "local_read_status");
      final int _cursorIndexOfCallApiStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "call_api_status");
      final int _cursorIndexOfReplyNum = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_num");
      // The list is presized to the row count; no match gives an empty list, never null.
      final List<SysHxMsgReadStatus> _result = new ArrayList<SysHxMsgReadStatus>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row exactly once.
      while(_cursor.moveToNext()) {
        final SysHxMsgReadStatus _item;
        _item = new SysHxMsgReadStatus();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfMyHxUserId)) {
          _item.myHxUserId = null;
        } else {
          _item.myHxUserId = _cursor.getString(_cursorIndexOfMyHxUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFriendHxUserId)) {
          _item.friendHxUserId = null;
        } else {
          _item.friendHxUserId = _cursor.getString(_cursorIndexOfFriendHxUserId);
        }
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _item.msgId = null;
        } else {
          _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        }
        _item.localReadStatus = _cursor.getInt(_cursorIndexOfLocalReadStatus);
        _item.callApiStatus = _cursor.getInt(_cursorIndexOfCallApiStatus);
        _item.replyNum = _cursor.getInt(_cursorIndexOfReplyNum);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SysHxMsgReadStatus> getFailedStatus(final String myHxId, final String friendHxId) {
    // Unlike the other failure queries, this one ignores msg_id and local_read_status, so rows
    // with local_read_status 0 are returned too.
    final String _sql = "SELECT * FROM sys_hx_msg_read_status WHERE my_hx_user_id = ? AND friend_hx_user_id = ? AND call_api_status != 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (myHxId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myHxId);
    }
    _argIndex = 2;
    if (friendHxId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friendHxId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMyHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "my_hx_user_id");
      final int _cursorIndexOfFriendHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_hx_user_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfLocalReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "local_read_status");
      final int _cursorIndexOfCallApiStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "call_api_status");
      final int _cursorIndexOfReplyNum = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_num");
      final List<SysHxMsgReadStatus> _result = new ArrayList<SysHxMsgReadStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SysHxMsgReadStatus _item;
        _item = new SysHxMsgReadStatus();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfMyHxUserId)) {
          _item.myHxUserId = null;
        } else {
          _item.myHxUserId = _cursor.getString(_cursorIndexOfMyHxUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFriendHxUserId)) {
          _item.friendHxUserId = null;
        } else {
          _item.friendHxUserId = _cursor.getString(_cursorIndexOfFriendHxUserId);
        }
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _item.msgId = null;
        } else {
          _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        }
        _item.localReadStatus = _cursor.getInt(_cursorIndexOfLocalReadStatus);
        _item.callApiStatus = _cursor.getInt(_cursorIndexOfCallApiStatus);
        _item.replyNum = _cursor.getInt(_cursorIndexOfReplyNum);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SysHxMsgReadStatus> getAllSuccessStatus(final String myHxId,
      final String friendHxId) {
    // Succeeded means both flags equal 1 for the given user and friend pair.
    final String _sql = "SELECT * FROM sys_hx_msg_read_status WHERE my_hx_user_id = ? AND friend_hx_user_id = ? AND local_read_status = 1 AND call_api_status = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (myHxId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myHxId);
    }
    _argIndex = 2;
    if (friendHxId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friendHxId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMyHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "my_hx_user_id");
      final int _cursorIndexOfFriendHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_hx_user_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfLocalReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "local_read_status");
      final int _cursorIndexOfCallApiStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "call_api_status");
      final int _cursorIndexOfReplyNum = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_num");
      final List<SysHxMsgReadStatus> _result = new ArrayList<SysHxMsgReadStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SysHxMsgReadStatus _item;
        _item = new SysHxMsgReadStatus();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfMyHxUserId)) {
          _item.myHxUserId = null;
        } else {
          _item.myHxUserId = _cursor.getString(_cursorIndexOfMyHxUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFriendHxUserId)) {
          _item.friendHxUserId = null;
        } else {
          _item.friendHxUserId = _cursor.getString(_cursorIndexOfFriendHxUserId);
        }
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _item.msgId = null;
        } else {
          _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        }
        _item.localReadStatus = _cursor.getInt(_cursorIndexOfLocalReadStatus);
        _item.callApiStatus = _cursor.getInt(_cursorIndexOfCallApiStatus);
        _item.replyNum = _cursor.getInt(_cursorIndexOfReplyNum);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps to a String or an int.
    return Collections.emptyList();
  }
}
