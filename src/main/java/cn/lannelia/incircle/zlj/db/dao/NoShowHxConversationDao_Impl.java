/*
 * Stores, finds and removes pairs of chat user ids in the NoShowHxConversation table using Room's
 * runtime classes. Insert and update go through adapters built once in the constructor, and delete
 * reuses a shared compiled statement. The two reads build a pooled query on each call. Each write
 * runs in its own transaction, which rolls back if the statement throws. String ids are checked
 * for null before binding, and a null is written as SQL NULL.
 */
package cn.lannelia.incircle.zlj.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.lannelia.incircle.zlj.db.entity.NoShowHxConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NoShowHxConversationDao_Impl implements NoShowHxConversationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NoShowHxConversation> __insertionAdapterOfNoShowHxConversation;

  private final EntityDeletionOrUpdateAdapter<NoShowHxConversation> __updateAdapterOfNoShowHxConversation;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public NoShowHxConversationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoShowHxConversation = new EntityInsertionAdapter<NoShowHxConversation>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // nullif stores a uid of 0 as NULL so that the database fills in the key. OR ABORT makes a
        // constraint violation throw.
        return "INSERT OR ABORT INTO `NoShowHxConversation` (`uid`,`my_hx_user_id`,`be_hx_user_id`,`last_update_time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoShowHxConversation value) {
        stmt.bindLong(1, value.uid);
        // A null string must go through bindNull, so each id field is checked before it is bound.
        if (value.myHxUserId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.myHxUserId);
        }
        if (value.beHxUserId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.beHxUserId);
        }
        // lastUpdateTime is bound as a long, unlike uid, which comes from an int field.
        stmt.bindLong(4, value.lastUpdateTime);
      }
    };
    this.__updateAdapterOfNoShowHxConversation = new EntityDeletionOrUpdateAdapter<NoShowHxConversation>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // All four columns are rewritten from the entity, and the row is found by uid only, not by
        // the id pair.
        return "UPDATE OR ABORT `NoShowHxConversation` SET `uid` = ?,`my_hx_user_id` = ?,`be_hx_user_id` = ?,`last_update_time` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoShowHxConversation value) {
        stmt.bindLong(1, value.uid);
        if (value.myHxUserId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.myHxUserId);
        }
        if (value.beHxUserId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.beHxUserId);
        }
        stmt.bindLong(4, value.lastUpdateTime);
        // Position 5 fills the WHERE placeholder, so uid is bound twice.
        stmt.bindLong(5, value.uid);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Removes every row holding this id pair, which may be more than one row.
        final String _query = "DELETE FROM NoShowHxConversation WHERE  my_hx_user_id = ? AND be_hx_user_id=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final NoShowHxConversation data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNoShowHxConversation.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NoShowHxConversation noShowHxConversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNoShowHxConversation.handle(noShowHxConversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String myHxUserId, final String beHxUserId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null argument binds NULL. Because NULL = NULL is not true in SQL, a null id matches no row
    // and the delete does nothing.
    if (myHxUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, myHxUserId);
    }
    _argIndex = 2;
    if (beHxUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, beHxUserId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so that the shared statement goes back to its cache even if
      // the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public NoShowHxConversation getNoShowHxConversation(final String myHxUserId, final String beHxUserId) {
    final String _sql = "SELECT * FROM NoShowHxConversation WHERE my_hx_user_id = ? AND be_hx_user_id=?";
    // A pooled query sized for two arguments, released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (myHxUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myHxUserId);
    }
    _argIndex = 2;
    if (beHxUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, beHxUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMyHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "my_hx_user_id");
      final int _cursorIndexOfBeHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "be_hx_user_id");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time");
      final NoShowHxConversation _result;
      // Only the first match is read. No match gives null, and any further rows with the same pair
      // are ignored.
      if(_cursor.moveToFirst()) {
        _result = new NoShowHxConversation();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfMyHxUserId)) {
          _result.myHxUserId = null;
        } else {
          _result.myHxUserId = _cursor.getString(_cursorIndexOfMyHxUserId);
        }
        if (_cursor.isNull(_cursorIndexOfBeHxUserId)) {
          _result.beHxUserId = null;
        } else {
          _result.beHxUserId = _cursor.getString(_cursorIndexOfBeHxUserId);
        }
        // last_update_time is read as a long, while uid was read as an int.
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
  public List<NoShowHxConversation> all() {
    final String _sql = "SELECT * FROM NoShowHxConversation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMyHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "my_hx_user_id");
      final int _cursorIndexOfBeHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "be_hx_user_id");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time");
      // Sized to the row count up front. An empty table yields an empty list, not null.
      final List<NoShowHxConversation> _result = new ArrayList<NoShowHxConversation>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once in the order
      // the query returns them.
      while(_cursor.moveToNext()) {
        final NoShowHxConversation _item;
        _item = new NoShowHxConversation();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfMyHxUserId)) {
          _item.myHxUserId = null;
        } else {
          _item.myHxUserId = _cursor.getString(_cursorIndexOfMyHxUserId);
        }
        if (_cursor.isNull(_cursorIndexOfBeHxUserId)) {
          _item.beHxUserId = null;
        } else {
          _item.beHxUserId = _cursor.getString(_cursorIndexOfBeHxUserId);
        }
        _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty, because every column maps to a primitive or a String without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
