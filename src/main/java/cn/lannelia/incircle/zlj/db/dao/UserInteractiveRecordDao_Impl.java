/*
 * Stores and reads UserInteractiveRecord rows in SQLite through Room, with each entity field
 * mapped to a column by position. The constructor builds one insert adapter and one update adapter
 * against the shared RoomDatabase. insert and update run their adapter inside a transaction, so a
 * statement that throws is rolled back. The two reads bind the userId into a pooled
 * RoomSQLiteQuery, read the cursor, and give both back in a finally block. Each method first
 * asserts that the caller is not inside a suspending transaction.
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

import cn.lannelia.incircle.zlj.db.entity.UserInteractiveRecord;

import java.util.Collections;
import java.util.List;

public final class UserInteractiveRecordDao_Impl implements UserInteractiveRecordDao {
  private final RoomDatabase __db;

  /**
   * Writes a whole record with the 14-placeholder INSERT. bind must fill the placeholders in the
   * same order as the column list in createQuery.
   */
  private final EntityInsertionAdapter<UserInteractiveRecord> __insertionAdapterOfUserInteractiveRecord;

  /**
   * Rewrites every column of the row whose uid equals the entity's uid.
   */
  private final EntityDeletionOrUpdateAdapter<UserInteractiveRecord> __updateAdapterOfUserInteractiveRecord;

  public UserInteractiveRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInteractiveRecord = new EntityInsertionAdapter<UserInteractiveRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a uid of 0 as NULL, so a new record left at uid 0 gets its key from
        // SQLite instead of storing 0. OR REPLACE makes a conflicting row replace the existing
        // one.
        return "INSERT OR REPLACE INTO `UserInteractiveRecord` (`uid`,`userId`,`meetFirstMaxCount`,`meetFirstSwipedCount`,`meetSecondMaxCount`,`meetSecondSwipedCount`,`completePublicPhotoLimitNum`,`publicMinCount`,`meetSwipeCountDownTime`,`meetSwipeCountDownEndTime`,`meetDayLikeTotal`,`meetDayNopeTotal`,`meetDaySuperLikeTotal`,`daySwipeResetLastDay`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInteractiveRecord value) {
        // Position 1 feeds nullif(?, 0), so this is the only bound value that can become NULL.
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.userId);
        stmt.bindLong(3, value.meetFirstMaxCount);
        stmt.bindLong(4, value.meetFirstSwipedCount);
        stmt.bindLong(5, value.meetSecondMaxCount);
        stmt.bindLong(6, value.meetSecondSwipedCount);
        stmt.bindLong(7, value.completePublicPhotoLimitNum);
        stmt.bindLong(8, value.publicMinCount);
        // The two countdown fields are read back with getLong, so bindLong keeps their full 64-bit
        // value. The int fields are simply widened.
        stmt.bindLong(9, value.meetSwipeCountDownTime);
        stmt.bindLong(10, value.meetSwipeCountDownEndTime);
        stmt.bindLong(11, value.meetDayLikeTotal);
        stmt.bindLong(12, value.meetDayNopeTotal);
        stmt.bindLong(13, value.meetDaySuperLikeTotal);
        stmt.bindLong(14, value.daySwipeResetLastDay);
      }
    };
    // UPDATE OR ABORT makes a constraint conflict fail the statement instead of replacing another
    // row. If no row has this uid, nothing is changed and no error is raised.
    this.__updateAdapterOfUserInteractiveRecord = new EntityDeletionOrUpdateAdapter<UserInteractiveRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UserInteractiveRecord` SET `uid` = ?,`userId` = ?,`meetFirstMaxCount` = ?,`meetFirstSwipedCount` = ?,`meetSecondMaxCount` = ?,`meetSecondSwipedCount` = ?,`completePublicPhotoLimitNum` = ?,`publicMinCount` = ?,`meetSwipeCountDownTime` = ?,`meetSwipeCountDownEndTime` = ?,`meetDayLikeTotal` = ?,`meetDayNopeTotal` = ?,`meetDaySuperLikeTotal` = ?,`daySwipeResetLastDay` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInteractiveRecord value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.userId);
        stmt.bindLong(3, value.meetFirstMaxCount);
        stmt.bindLong(4, value.meetFirstSwipedCount);
        stmt.bindLong(5, value.meetSecondMaxCount);
        stmt.bindLong(6, value.meetSecondSwipedCount);
        stmt.bindLong(7, value.completePublicPhotoLimitNum);
        stmt.bindLong(8, value.publicMinCount);
        stmt.bindLong(9, value.meetSwipeCountDownTime);
        stmt.bindLong(10, value.meetSwipeCountDownEndTime);
        stmt.bindLong(11, value.meetDayLikeTotal);
        stmt.bindLong(12, value.meetDayNopeTotal);
        stmt.bindLong(13, value.meetDaySuperLikeTotal);
        stmt.bindLong(14, value.daySwipeResetLastDay);
        // The 15th parameter is the WHERE key. The row is found by the entity's current uid, which
        // is also written back unchanged into the uid column.
        stmt.bindLong(15, value.uid);
      }
    };
  }

  @Override
  public void insert(final UserInteractiveRecord userInteractiveRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInteractiveRecord.insert(userInteractiveRecord);
      // This line is reached only if the insert did not throw. endTransaction in finally then
      // commits, and otherwise rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserInteractiveRecord userInteractiveRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this entity. The affected-row count it produces is discarded,
      // so an update that matches nothing goes unnoticed by the caller.
      __updateAdapterOfUserInteractiveRecord.handle(userInteractiveRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the first row with this userId, or null if there is none. With no ORDER BY, the row
   * picked is unspecified when several rows share a userId.
   */
  @Override
  public UserInteractiveRecord getUserInteractiveRecord(final int userId) {
    final String _sql = "SELECT * FROM UserInteractiveRecord WHERE userId = ?";
    // Takes a pooled statement sized for one argument. It must be released, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // The arguments ask for no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name before reading, so the column order returned by SELECT
      // * does not matter. A missing column throws here.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMeetFirstMaxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "meetFirstMaxCount");
      final int _cursorIndexOfMeetFirstSwipedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "meetFirstSwipedCount");
      final int _cursorIndexOfMeetSecondMaxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "meetSecondMaxCount");
      final int _cursorIndexOfMeetSecondSwipedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "meetSecondSwipedCount");
      final int _cursorIndexOfCompletePublicPhotoLimitNum = CursorUtil.getColumnIndexOrThrow(_cursor, "completePublicPhotoLimitNum");
      final int _cursorIndexOfPublicMinCount = CursorUtil.getColumnIndexOrThrow(_cursor, "publicMinCount");
      final int _cursorIndexOfMeetSwipeCountDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meetSwipeCountDownTime");
      final int _cursorIndexOfMeetSwipeCountDownEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meetSwipeCountDownEndTime");
      final int _cursorIndexOfMeetDayLikeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "meetDayLikeTotal");
      final int _cursorIndexOfMeetDayNopeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "meetDayNopeTotal");
      final int _cursorIndexOfMeetDaySuperLikeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "meetDaySuperLikeTotal");
      final int _cursorIndexOfDaySwipeResetLastDay = CursorUtil.getColumnIndexOrThrow(_cursor, "daySwipeResetLastDay");
      final UserInteractiveRecord _result;
      if(_cursor.moveToFirst()) {
        _result = new UserInteractiveRecord();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.userId = _cursor.getInt(_cursorIndexOfUserId);
        _result.meetFirstMaxCount = _cursor.getInt(_cursorIndexOfMeetFirstMaxCount);
        _result.meetFirstSwipedCount = _cursor.getInt(_cursorIndexOfMeetFirstSwipedCount);
        _result.meetSecondMaxCount = _cursor.getInt(_cursorIndexOfMeetSecondMaxCount);
        _result.meetSecondSwipedCount = _cursor.getInt(_cursorIndexOfMeetSecondSwipedCount);
        _result.completePublicPhotoLimitNum = _cursor.getInt(_cursorIndexOfCompletePublicPhotoLimitNum);
        _result.publicMinCount = _cursor.getInt(_cursorIndexOfPublicMinCount);
        // Only the two countdown columns use getLong. getInt on the other columns would truncate
        // values outside the int range.
        _result.meetSwipeCountDownTime = _cursor.getLong(_cursorIndexOfMeetSwipeCountDownTime);
        _result.meetSwipeCountDownEndTime = _cursor.getLong(_cursorIndexOfMeetSwipeCountDownEndTime);
        _result.meetDayLikeTotal = _cursor.getInt(_cursorIndexOfMeetDayLikeTotal);
        _result.meetDayNopeTotal = _cursor.getInt(_cursorIndexOfMeetDayNopeTotal);
        _result.meetDaySuperLikeTotal = _cursor.getInt(_cursorIndexOfMeetDaySuperLikeTotal);
        _result.daySwipeResetLastDay = _cursor.getInt(_cursorIndexOfDaySwipeResetLastDay);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and returning the statement to the pool happen even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a count rather than a boolean. Callers test it against zero, and it can exceed 1
   * because userId is matched without uniqueness here.
   */
  @Override
  public int exists(final int userId) {
    // The number of rows with this userId, as the interface's count(*) query declares.
    final String _sql = "SELECT count(*) FROM UserInteractiveRecord WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) without GROUP BY yields exactly one row, so the 0 branch only covers an empty
      // cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * An empty list means the entity needs no Room type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
