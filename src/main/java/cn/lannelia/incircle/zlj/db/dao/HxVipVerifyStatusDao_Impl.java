/*
 * Writes and reads per-user verification and VIP status rows in the HxVipVerifyStatus table. One
 * insert adapter, built in the constructor, serves both the single insert and the list insert,
 * each inside one transaction that commits only on success. get runs a new query and maps the
 * first matching row to an HxVipVerifyStatus, or returns null.
 */
package cn.lannelia.incircle.zlj.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.lannelia.incircle.zlj.db.entity.HxVipVerifyStatus;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HxVipVerifyStatusDao_Impl implements HxVipVerifyStatusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HxVipVerifyStatus> __insertionAdapterOfHxVipVerifyStatus;

  public HxVipVerifyStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHxVipVerifyStatus = new EntityInsertionAdapter<HxVipVerifyStatus>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here, so every value is written as given. OR REPLACE overwrites a
        // conflicting row.
        return "INSERT OR REPLACE INTO `HxVipVerifyStatus` (`hxUserId`,`userId`,`isVerified`,`isVip`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HxVipVerifyStatus value) {
        if (value.hxUserId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.hxUserId);
        }
        // The int fields are bound as SQL integers.
        stmt.bindLong(2, value.userId);
        stmt.bindLong(3, value.isVerified);
        stmt.bindLong(4, value.isVip);
      }
    };
  }

  @Override
  public void insert(final HxVipVerifyStatus hxVipVerifyStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHxVipVerifyStatus.insert(hxVipVerifyStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<HxVipVerifyStatus> hxVipVerifyStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so a failure on any item rolls back the
      // items already written. An empty list commits nothing.
      __insertionAdapterOfHxVipVerifyStatus.insert(hxVipVerifyStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public HxVipVerifyStatus get(final String hxUserId) {
    final String _sql = "SELECT * FROM HxVipVerifyStatus WHERE hxUserId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id matches no row, since "= NULL" is never true, so get returns null.
    if (hxUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hxUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "hxUserId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final HxVipVerifyStatus _result;
      // Only the first row is mapped, and no match gives null.
      if (_cursor.moveToFirst()) {
        _result = new HxVipVerifyStatus();
        if (_cursor.isNull(_cursorIndexOfHxUserId)) {
          _result.hxUserId = null;
        } else {
          _result.hxUserId = _cursor.getString(_cursorIndexOfHxUserId);
        }
        _result.userId = _cursor.getInt(_cursorIndexOfUserId);
        _result.isVerified = _cursor.getInt(_cursorIndexOfIsVerified);
        _result.isVip = _cursor.getInt(_cursorIndexOfIsVip);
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
