/*
 * Implements the relationship DAO with an insert adapter and a hand-bound SELECT over the table
 * created in MIGRATION_1_2. Rows can only be added and read here, with no update or delete, so a
 * stored relationship stays as first written. Both methods run on the RoomDatabase given to the
 * constructor.
 */
package cn.lannelia.incircle.zlj.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.lannelia.incircle.zlj.db.entity.HxConversationRelationship;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class HxConversationRelationshipDao_Impl implements HxConversationRelationshipDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HxConversationRelationship> __insertionAdapterOfHxConversationRelationship;

  public HxConversationRelationshipDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHxConversationRelationship = new EntityInsertionAdapter<HxConversationRelationship>(__db) {
      @Override
      public String createQuery() {
        // Same nullif(?, 0) rule as ChatLimit: uid 0 lets SQLite assign the next id, and a nonzero
        // uid that already exists aborts the insert. The INSERT names the table in mixed case and
        // the SELECT below in lower case; SQLite table names ignore case, so both reach the same
        // table.
        return "INSERT OR ABORT INTO `HxConversationRelationship` (`uid`,`my_user_id`,`my_hx_user_id`,`friend_user_id`,`friend_hx_user_id`,`first_msg_user_id`,`first_msg_create_time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HxConversationRelationship value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.myUserId);
        // In this table the hx id columns allow NULL, so a null string is stored as NULL rather
        // than failing the insert.
        if (value.myHxUserId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.myHxUserId);
        }
        stmt.bindLong(4, value.friendUserId);
        if (value.friendHxUserId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.friendHxUserId);
        }
        stmt.bindLong(6, value.firstMsgUserId);
        stmt.bindLong(7, value.firstMsgCreateTime);
      }
    };
  }

  @Override
  public void insert(final HxConversationRelationship relationship) {
    // The insert runs in its own transaction; without setTransactionSuccessful being reached,
    // endTransaction rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHxConversationRelationship.insert(relationship);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public HxConversationRelationship getHxConversationRelationship(final String my_hx_user_id,
      final String friend_hx_user_id) {
    // Matches on both hx ids; passing null for either yields null because NULL never compares
    // equal.
    final String _sql = "SELECT * FROM hxconversationrelationship WHERE my_hx_user_id = ? AND friend_hx_user_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (my_hx_user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, my_hx_user_id);
    }
    _argIndex = 2;
    if (friend_hx_user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friend_hx_user_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMyUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "my_user_id");
      final int _cursorIndexOfMyHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "my_hx_user_id");
      final int _cursorIndexOfFriendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_user_id");
      final int _cursorIndexOfFriendHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_hx_user_id");
      final int _cursorIndexOfFirstMsgUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "first_msg_user_id");
      final int _cursorIndexOfFirstMsgCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "first_msg_create_time");
      final HxConversationRelationship _result;
      // Only the first matching row is read. Neither id column is unique, so duplicates of a pair
      // can exist, and which one is returned is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new HxConversationRelationship();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.myUserId = _cursor.getInt(_cursorIndexOfMyUserId);
        if (_cursor.isNull(_cursorIndexOfMyHxUserId)) {
          _result.myHxUserId = null;
        } else {
          _result.myHxUserId = _cursor.getString(_cursorIndexOfMyHxUserId);
        }
        _result.friendUserId = _cursor.getInt(_cursorIndexOfFriendUserId);
        if (_cursor.isNull(_cursorIndexOfFriendHxUserId)) {
          _result.friendHxUserId = null;
        } else {
          _result.friendHxUserId = _cursor.getString(_cursorIndexOfFriendHxUserId);
        }
        _result.firstMsgUserId = _cursor.getInt(_cursorIndexOfFirstMsgUserId);
        // first_msg_create_time is read with getLong, unlike the int columns, so values beyond the
        // int range are kept intact.
        _result.firstMsgCreateTime = _cursor.getLong(_cursorIndexOfFirstMsgCreateTime);
      } else {
        // No row for the pair gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every field maps directly to an integer or text column, so no converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
