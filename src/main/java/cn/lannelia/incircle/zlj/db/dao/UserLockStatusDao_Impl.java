/*
 * Implements UserLockStatusDao on Room, storing uid, hx_user_id, is_check and reason. The
 * constructor prepares an insert adapter, an update adapter and one shared DELETE statement.
 * insert, update and clear each run inside a transaction that commits only when the statement
 * completes without throwing. getReadStatus binds the id, maps the first matching row, and
 * releases the cursor and query in finally.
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

import cn.lannelia.incircle.zlj.db.entity.UserLockStatus;

import java.util.Collections;
import java.util.List;

public final class UserLockStatusDao_Impl implements UserLockStatusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserLockStatus> __insertionAdapterOfUserLockStatus;

  private final EntityDeletionOrUpdateAdapter<UserLockStatus> __updateAdapterOfUserLockStatus;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public UserLockStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserLockStatus = new EntityInsertionAdapter<UserLockStatus>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, an insert that hits a constraint conflict throws instead of overwriting,
        // unlike the OR REPLACE insert for UserInteractiveRecord. nullif(?, 0) again turns a uid
        // of 0 into NULL.
        return "INSERT OR ABORT INTO `user_lock_status` (`uid`,`hx_user_id`,`is_check`,`reason`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLockStatus value) {
        stmt.bindLong(1, value.uid);
        // A null hxUserId is bound as SQL NULL, so bindString only ever receives a non-null value.
        if (value.hxUserId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hxUserId);
        }
        stmt.bindLong(3, value.isCheck);
        stmt.bindLong(4, value.reason);
      }
    };
    this.__updateAdapterOfUserLockStatus = new EntityDeletionOrUpdateAdapter<UserLockStatus>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `user_lock_status` SET `uid` = ?,`hx_user_id` = ?,`is_check` = ?,`reason` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLockStatus value) {
        stmt.bindLong(1, value.uid);
        if (value.hxUserId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hxUserId);
        }
        stmt.bindLong(3, value.isCheck);
        stmt.bindLong(4, value.reason);
        // The fifth parameter feeds WHERE `uid` = ?, so the row is located by the entity's own
        // uid.
        stmt.bindLong(5, value.uid);
      }
    };
    // The DELETE is compiled once and reused across calls through acquire and release.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_lock_status";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserLockStatus userLockStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserLockStatus.insert(userLockStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserLockStatus userLockStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserLockStatus.handle(userLockStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after the
    // transaction ends, so it is reused on the next clear.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Removes every row, whichever user it belongs to.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public UserLockStatus getReadStatus(final String myHxUserId) {
    final String _sql = "SELECT * FROM user_lock_status WHERE hx_user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // In SQL, `hx_user_id = NULL` is never true, so a null argument always yields a null result.
    if (myHxUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myHxUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "hx_user_id");
      final int _cursorIndexOfIsCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "is_check");
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      final UserLockStatus _result;
      // Only the first matching row is mapped. null is returned when nothing matches.
      if(_cursor.moveToFirst()) {
        _result = new UserLockStatus();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        // A stored NULL stays Java null instead of being read as a string.
        if (_cursor.isNull(_cursorIndexOfHxUserId)) {
          _result.hxUserId = null;
        } else {
          _result.hxUserId = _cursor.getString(_cursorIndexOfHxUserId);
        }
        _result.isCheck = _cursor.getInt(_cursorIndexOfIsCheck);
        _result.reason = _cursor.getInt(_cursorIndexOfReason);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
