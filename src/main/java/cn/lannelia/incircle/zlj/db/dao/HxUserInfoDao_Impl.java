/*
 * Stores user profiles in the HxUserInfo table and reads them back by hx_user_id. An insert
 * replaces any row it conflicts with, and an update matches by uid. The constructor builds two
 * entity adapters and two shared delete statements once. Writes run inside their own transaction,
 * which commits only on success. The three readers each run a new query and map cursor columns
 * into HxUserInfo fields, closing the cursor in a finally.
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

import cn.lannelia.incircle.zlj.db.entity.HxUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HxUserInfoDao_Impl implements HxUserInfoDao {
  private final RoomDatabase __db;

  // This insert adapter replaces any row it conflicts with, unlike the ABORT used by the update
  // adapter below.
  private final EntityInsertionAdapter<HxUserInfo> __insertionAdapterOfHxUserInfo;

  private final EntityDeletionOrUpdateAdapter<HxUserInfo> __updateAdapterOfHxUserInfo;

  private final SharedSQLiteStatement __preparedStmtOfClearAllHxUserInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public HxUserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHxUserInfo = new EntityInsertionAdapter<HxUserInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that violates a uniqueness constraint is deleted and this one is
        // written in its place. nullif(?, 0) stores a uid of 0 as NULL.
        return "INSERT OR REPLACE INTO `HxUserInfo` (`uid`,`hx_user_id`,`hx_nick_name`,`hx_avatar`,`sys_user_id`,`last_update_time`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HxUserInfo value) {
        stmt.bindLong(1, value.uid);
        if (value.hxUserId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hxUserId);
        }
        if (value.hxNickName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.hxNickName);
        }
        if (value.hxAvatar == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.hxAvatar);
        }
        // sysUserId and lastUpdateTime are bound as SQL integers with no null case, so they are
        // always written.
        stmt.bindLong(5, value.sysUserId);
        stmt.bindLong(6, value.lastUpdateTime);
      }
    };
    this.__updateAdapterOfHxUserInfo = new EntityDeletionOrUpdateAdapter<HxUserInfo>(__db) {
      @Override
      public String createQuery() {
        // The target row is chosen by uid. An unsaved bean whose uid is 0 changes nothing.
        return "UPDATE OR ABORT `HxUserInfo` SET `uid` = ?,`hx_user_id` = ?,`hx_nick_name` = ?,`hx_avatar` = ?,`sys_user_id` = ?,`last_update_time` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HxUserInfo value) {
        stmt.bindLong(1, value.uid);
        if (value.hxUserId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hxUserId);
        }
        if (value.hxNickName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.hxNickName);
        }
        if (value.hxAvatar == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.hxAvatar);
        }
        stmt.bindLong(5, value.sysUserId);
        stmt.bindLong(6, value.lastUpdateTime);
        // The seventh argument repeats uid for the WHERE clause, after the SET values in positions
        // 1 to 6.
        stmt.bindLong(7, value.uid);
      }
    };
    this.__preparedStmtOfClearAllHxUserInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names ignore case, so "hxuserinfo" names the same table as `HxUserInfo`.
        // The statement has no WHERE, so every row goes.
        final String _query = "DELETE FROM hxuserinfo";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hxuserinfo WHERE hx_user_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HxUserInfo bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflicting existing row is replaced, so calling insert twice for the same key leaves
      // one row.
      __insertionAdapterOfHxUserInfo.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final HxUserInfo bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The update count is dropped, so an unmatched uid cannot be told apart from a success.
      __updateAdapterOfHxUserInfo.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllHxUserInfo() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllHxUserInfo.acquire();
    __db.beginTransaction();
    try {
      // Deleting all rows inside the transaction means a failure part-way leaves the table as it
      // was.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllHxUserInfo.release(_stmt);
    }
  }

  @Override
  public void delete(final String hxUserId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null id is bound as SQL NULL, and "hx_user_id = NULL" is never true, so a null deletes
    // nothing.
    if (hxUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, hxUserId);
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
  public HxUserInfo getHxUserInfo(final String hxUserId) {
    // If several rows share the id, the one moveToFirst reaches is returned, and no order is
    // imposed.
    final String _sql = "SELECT * FROM hxuserinfo WHERE hx_user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hxUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hxUserId);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for no in-memory copy of the cursor, and null gives no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is resolved by name once, before reading, and the lookup throws if the
      // column is absent.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "hx_user_id");
      final int _cursorIndexOfHxNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "hx_nick_name");
      final int _cursorIndexOfHxAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "hx_avatar");
      final int _cursorIndexOfSysUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_user_id");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time");
      final HxUserInfo _result;
      // No matching row, including the case of a null id, gives a null return, not an empty
      // object.
      if (_cursor.moveToFirst()) {
        _result = new HxUserInfo();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfHxUserId)) {
          _result.hxUserId = null;
        } else {
          _result.hxUserId = _cursor.getString(_cursorIndexOfHxUserId);
        }
        if (_cursor.isNull(_cursorIndexOfHxNickName)) {
          _result.hxNickName = null;
        } else {
          _result.hxNickName = _cursor.getString(_cursorIndexOfHxNickName);
        }
        if (_cursor.isNull(_cursorIndexOfHxAvatar)) {
          _result.hxAvatar = null;
        } else {
          _result.hxAvatar = _cursor.getString(_cursorIndexOfHxAvatar);
        }
        // sysUserId is read with getInt while lastUpdateTime uses getLong, matching the int and
        // long bindings on insert.
        _result.sysUserId = _cursor.getInt(_cursorIndexOfSysUserId);
        _result.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isExist(final String hxUserId) {
    // EXISTS always returns one row holding 0 or 1, so the query does not have to fetch the full
    // row.
    final String _sql = "SELECT EXISTS(SELECT * FROM hxuserinfo WHERE hx_user_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hxUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hxUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // The else branch guards an empty cursor. For example, a stored id gives 1 and so true,
      // while a null or unknown id gives 0 and so false.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HxUserInfo> getAllHxUserInfo() {
    final String _sql = "SELECT * FROM hxuserinfo";
    // The 0 says the query has no bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "hx_user_id");
      final int _cursorIndexOfHxNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "hx_nick_name");
      final int _cursorIndexOfHxAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "hx_avatar");
      final int _cursorIndexOfSysUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_user_id");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time");
      // The list is sized from the row count. An empty table returns an empty list, never null.
      final List<HxUserInfo> _result = new ArrayList<HxUserInfo>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once. With no ORDER
      // BY, the order is whatever SQLite returns.
      while (_cursor.moveToNext()) {
        final HxUserInfo _item;
        _item = new HxUserInfo();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfHxUserId)) {
          _item.hxUserId = null;
        } else {
          _item.hxUserId = _cursor.getString(_cursorIndexOfHxUserId);
        }
        if (_cursor.isNull(_cursorIndexOfHxNickName)) {
          _item.hxNickName = null;
        } else {
          _item.hxNickName = _cursor.getString(_cursorIndexOfHxNickName);
        }
        if (_cursor.isNull(_cursorIndexOfHxAvatar)) {
          _item.hxAvatar = null;
        } else {
          _item.hxAvatar = _cursor.getString(_cursorIndexOfHxAvatar);
        }
        _item.sysUserId = _cursor.getInt(_cursorIndexOfSysUserId);
        _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The mapping needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
