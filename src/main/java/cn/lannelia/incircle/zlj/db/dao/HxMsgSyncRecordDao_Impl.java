/*
 * Keeps one sync flag per pair of user ids in the hx_msg_sync_record table, using Room adapters
 * and statements. The constructor builds four SQL helpers once: an insert adapter, an update
 * adapter, a reset statement and a delete statement. Each write method runs one of them inside its
 * own transaction, which commits only if no exception escapes. getSyncRecord runs a new query each
 * time and maps at most one row back into an HxMsgSyncRecord, or returns null.
 */
package cn.lannelia.incircle.zlj.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.lannelia.incircle.zlj.db.entity.HxMsgSyncRecord;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HxMsgSyncRecordDao_Impl implements HxMsgSyncRecordDao {
  // Every adapter and statement below is bound to this database, and each write method takes its
  // begin, mark-successful and end transaction calls from it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HxMsgSyncRecord> __insertionAdapterOfHxMsgSyncRecord;

  private final EntityDeletionOrUpdateAdapter<HxMsgSyncRecord> __updateAdapterOfHxMsgSyncRecord;

  // Compiled once and handed out by acquire(). The release() in each finally returns it so the
  // next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfResetSyncStatusByHxUserId;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public HxMsgSyncRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHxMsgSyncRecord = new EntityInsertionAdapter<HxMsgSyncRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a uid of 0 as NULL rather than the literal 0. For example, uid 5 is
        // written as 5 and uid 0 is written as NULL. With OR ABORT, a constraint conflict throws
        // instead of overwriting the existing row.
        return "INSERT OR ABORT INTO `hx_msg_sync_record` (`uid`,`my_hx_user_id`,`friend_hx_user_id`,`has_been_sync`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HxMsgSyncRecord value) {
        // Position 1 feeds the nullif(?, 0) in the query, so a uid of 0 reaches the table as NULL.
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
        stmt.bindLong(4, value.hasBeenSync);
      }
    };
    this.__updateAdapterOfHxMsgSyncRecord = new EntityDeletionOrUpdateAdapter<HxMsgSyncRecord>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by uid alone. A record whose uid matches no row changes nothing and
        // throws no error.
        return "UPDATE OR ABORT `hx_msg_sync_record` SET `uid` = ?,`my_hx_user_id` = ?,`friend_hx_user_id` = ?,`has_been_sync` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HxMsgSyncRecord value) {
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
        stmt.bindLong(4, value.hasBeenSync);
        // uid is bound a second time, for the WHERE clause. Position 1 rewrites the key to the
        // same value, and position 5 picks the row.
        stmt.bindLong(5, value.uid);
      }
    };
    this.__preparedStmtOfResetSyncStatusByHxUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE hx_msg_sync_record SET has_been_sync = 0 WHERE my_hx_user_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hx_msg_sync_record WHERE my_hx_user_id = ? AND friend_hx_user_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HxMsgSyncRecord hxMsgSyncRecord) {
    // Room refuses here if the call is made from inside a suspending transaction, before any
    // transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHxMsgSyncRecord.insert(hxMsgSyncRecord);
      // Only this mark makes endTransaction commit. If insert throws, the mark is skipped and the
      // finally rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final HxMsgSyncRecord hxMsgSyncRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHxMsgSyncRecord.handle(hxMsgSyncRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetSyncStatusByHxUserId(final String myHxUserId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding so that the arguments go onto the shared compiled
    // statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetSyncStatusByHxUserId.acquire();
    int _argIndex = 1;
    // A null id is bound as SQL NULL. Because "my_hx_user_id = NULL" is never true, a null
    // argument resets no rows.
    if (myHxUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, myHxUserId);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows is ignored, so zero matches finish silently. Otherwise every row
      // of this owner, across all friends, gets has_been_sync = 0.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetSyncStatusByHxUserId.release(_stmt);
    }
  }

  @Override
  public void delete(final String myHxUserId, final String friendHxUserId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (myHxUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, myHxUserId);
    }
    _argIndex = 2;
    // As in the first argument, a null here makes the WHERE false, so nothing is deleted.
    if (friendHxUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, friendHxUserId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public HxMsgSyncRecord getSyncRecord(final String myHxUserId, final String friendHxUserId) {
    final String _sql = "SELECT * FROM hx_msg_sync_record WHERE my_hx_user_id = ? AND friend_hx_user_id = ?";
    // The 2 is the number of bind arguments the query holds. It must match the two ? marks.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (myHxUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myHxUserId);
    }
    _argIndex = 2;
    if (friendHxUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friendHxUserId);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for no in-memory copy of the cursor, and null means there is no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The column indexes are looked up by name, and the lookup throws if the result lacks a
      // column. It does not return -1.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMyHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "my_hx_user_id");
      final int _cursorIndexOfFriendHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_hx_user_id");
      final int _cursorIndexOfHasBeenSync = CursorUtil.getColumnIndexOrThrow(_cursor, "has_been_sync");
      final HxMsgSyncRecord _result;
      // Only the first row is read. Further rows with the same pair are ignored, and no row gives
      // null.
      if (_cursor.moveToFirst()) {
        _result = new HxMsgSyncRecord();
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
        _result.hasBeenSync = _cursor.getInt(_cursorIndexOfHasBeenSync);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // The mapping uses no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
