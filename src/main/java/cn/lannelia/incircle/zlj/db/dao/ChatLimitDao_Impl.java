/*
 * Implements ChatLimitDao on the ChatLimit table using Room's statement adapters. The constructor
 * prepares one insert adapter and one update adapter, and insert and update each run their adapter
 * inside a transaction. getChatLimit binds the two hx ids, runs a SELECT and maps at most one row
 * onto a new ChatLimit. Every statement goes through the RoomDatabase passed in, which must hold
 * the ChatLimit table.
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

import cn.lannelia.incircle.zlj.db.entity.ChatLimit;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ChatLimitDao_Impl implements ChatLimitDao {
  /**
   * Every statement and transaction runs on this database; it is fixed at construction.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChatLimit> __insertionAdapterOfChatLimit;

  private final EntityDeletionOrUpdateAdapter<ChatLimit> __updateAdapterOfChatLimit;

  public ChatLimitDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatLimit = new EntityInsertionAdapter<ChatLimit>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id.
        // For example, a new ChatLimit with uid 0 gets the next id, while uid 7 is stored as 7,
        // and OR ABORT fails the insert if row 7 already exists.
        return "INSERT OR ABORT INTO `ChatLimit` (`uid`,`myUserId`,`friendUserId`,`myHxUserId`,`friendHxUserId`,`friendVipStatus`,`chatAvailable`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatLimit value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.myUserId);
        stmt.bindLong(3, value.friendUserId);
        // A null string is bound as SQL NULL, but the version 5 table declares these columns NOT
        // NULL, so a null here makes the insert fail.
        if (value.myHxUserId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.myHxUserId);
        }
        if (value.friendHxUserId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.friendHxUserId);
        }
        stmt.bindLong(6, value.friendVipStatus);
        stmt.bindLong(7, value.chatAvailable);
      }
    };
    this.__updateAdapterOfChatLimit = new EntityDeletionOrUpdateAdapter<ChatLimit>(__db) {
      @Override
      public String createQuery() {
        // Matches the row by uid and rewrites every column. uid is bound twice, as parameter 1 for
        // the new value and parameter 8 in the WHERE, so the key itself stays the same.
        return "UPDATE OR ABORT `ChatLimit` SET `uid` = ?,`myUserId` = ?,`friendUserId` = ?,`myHxUserId` = ?,`friendHxUserId` = ?,`friendVipStatus` = ?,`chatAvailable` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatLimit value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.myUserId);
        stmt.bindLong(3, value.friendUserId);
        if (value.myHxUserId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.myHxUserId);
        }
        if (value.friendHxUserId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.friendHxUserId);
        }
        stmt.bindLong(6, value.friendVipStatus);
        stmt.bindLong(7, value.chatAvailable);
        stmt.bindLong(8, value.uid);
      }
    };
  }

  @Override
  public void insert(final ChatLimit chatLimit) {
    // Throws if called inside a suspending transaction. endTransaction rolls back unless
    // setTransactionSuccessful ran, so an insert that throws leaves no partial write.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatLimit.insert(chatLimit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChatLimit chatLimit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is ignored here; an entity whose uid has
      // no row updates nothing and raises no error.
      __updateAdapterOfChatLimit.handle(chatLimit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ChatLimit getChatLimit(final String myHxUserId, final String friendHxUserId) {
    final String _sql = "SELECT * FROM ChatLimit WHERE myHxUserId = ? AND friendHxUserId = ?";
    // Takes a pooled statement with two argument slots; the finally block returns it to the pool
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id binds SQL NULL, and column = NULL is never true, so a null argument always yields
    // a null result.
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
    // false means the cursor is not copied into memory, and null means no cancellation signal; the
    // cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name, so the column order of SELECT * does not matter; a missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMyUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "myUserId");
      final int _cursorIndexOfFriendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friendUserId");
      final int _cursorIndexOfMyHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "myHxUserId");
      final int _cursorIndexOfFriendHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friendHxUserId");
      final int _cursorIndexOfFriendVipStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "friendVipStatus");
      final int _cursorIndexOfChatAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "chatAvailable");
      final ChatLimit _result;
      // Only the first row is read. If several rows share the same pair of ids, which one comes
      // back is not fixed, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new ChatLimit();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.myUserId = _cursor.getInt(_cursorIndexOfMyUserId);
        _result.friendUserId = _cursor.getInt(_cursorIndexOfFriendUserId);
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
        _result.friendVipStatus = _cursor.getInt(_cursorIndexOfFriendVipStatus);
        _result.chatAvailable = _cursor.getInt(_cursorIndexOfChatAvailable);
      } else {
        // No matching row gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because every field maps directly to an integer or text column.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
