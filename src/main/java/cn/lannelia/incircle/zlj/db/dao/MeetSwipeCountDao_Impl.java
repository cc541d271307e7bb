/*
 * Stores and changes per-user swipe counters in the MeetSwipeCount table using Room's runtime
 * classes. Each write runs in its own transaction: insert, update and the three reduce methods.
 * The transaction is marked successful only after the statement finishes, so an exception rolls it
 * back. Each reduce method reuses one shared compiled statement, which it acquires and releases
 * around every call. The two reads build a pooled query, read at most the first matching row, and
 * close the cursor and release the query in a finally block.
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

import cn.lannelia.incircle.zlj.db.entity.MeetSwipeCount;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MeetSwipeCountDao_Impl implements MeetSwipeCountDao {
  // The database that every adapter, statement and transaction in this class runs against, given
  // once to the constructor.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call. It holds the INSERT text and
  // the rules for binding an entity's fields.
  private final EntityInsertionAdapter<MeetSwipeCount> __insertionAdapterOfMeetSwipeCount;

  private final EntityDeletionOrUpdateAdapter<MeetSwipeCount> __updateAdapterOfMeetSwipeCount;

  // Each shared statement caches one compiled UPDATE. A caller must acquire it before binding and
  // release it afterwards, which the reduce methods do in their finally blocks.
  private final SharedSQLiteStatement __preparedStmtOfReduceNopeSwipeCount;

  private final SharedSQLiteStatement __preparedStmtOfReduceLikeSwipeCount;

  private final SharedSQLiteStatement __preparedStmtOfReduceSuperLikeSwipeCount;

  public MeetSwipeCountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMeetSwipeCount = new EntityInsertionAdapter<MeetSwipeCount>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL, which leaves the key for the database to fill in. OR
        // ABORT makes a constraint violation throw instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `MeetSwipeCount` (`uid`,`userId`,`likeTotal`,`nopeTotal`,`superLikeTotal`,`lifecycleLikeTotal`,`lifecycleNopeTotal`,`lifecycleSuperLikeTotal`,`dayLikeTotal`,`dayNopeTotal`,`daySuperLikeTotal`,`daySwipeResetLastDay`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeetSwipeCount value) {
        // Bind positions must follow the column list in the query above, from 1 for uid to 12 for
        // daySwipeResetLastDay.
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.userId);
        stmt.bindLong(3, value.likeTotal);
        stmt.bindLong(4, value.nopeTotal);
        stmt.bindLong(5, value.superLikeTotal);
        stmt.bindLong(6, value.lifecycleLikeTotal);
        stmt.bindLong(7, value.lifecycleNopeTotal);
        stmt.bindLong(8, value.lifecycleSuperLikeTotal);
        stmt.bindLong(9, value.dayLikeTotal);
        stmt.bindLong(10, value.dayNopeTotal);
        stmt.bindLong(11, value.daySuperLikeTotal);
        stmt.bindLong(12, value.daySwipeResetLastDay);
      }
    };
    this.__updateAdapterOfMeetSwipeCount = new EntityDeletionOrUpdateAdapter<MeetSwipeCount>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Every column, uid included, is rewritten from the entity. The row is chosen by uid, not
        // userId, so an entity whose uid matches no row changes nothing.
        return "UPDATE OR ABORT `MeetSwipeCount` SET `uid` = ?,`userId` = ?,`likeTotal` = ?,`nopeTotal` = ?,`superLikeTotal` = ?,`lifecycleLikeTotal` = ?,`lifecycleNopeTotal` = ?,`lifecycleSuperLikeTotal` = ?,`dayLikeTotal` = ?,`dayNopeTotal` = ?,`daySuperLikeTotal` = ?,`daySwipeResetLastDay` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeetSwipeCount value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.userId);
        stmt.bindLong(3, value.likeTotal);
        stmt.bindLong(4, value.nopeTotal);
        stmt.bindLong(5, value.superLikeTotal);
        stmt.bindLong(6, value.lifecycleLikeTotal);
        stmt.bindLong(7, value.lifecycleNopeTotal);
        stmt.bindLong(8, value.lifecycleSuperLikeTotal);
        stmt.bindLong(9, value.dayLikeTotal);
        stmt.bindLong(10, value.dayNopeTotal);
        stmt.bindLong(11, value.daySuperLikeTotal);
        stmt.bindLong(12, value.daySwipeResetLastDay);
        // Position 13 is the WHERE placeholder, so uid is bound twice: once as the new value and
        // once as the key.
        stmt.bindLong(13, value.uid);
      }
    };
    this.__preparedStmtOfReduceNopeSwipeCount = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Lowers the total, daily and lifecycle nope counters by one together in every row whose
        // userId matches. When no row matches, nothing changes.
        final String _query = "UPDATE MeetSwipeCount SET nopeTotal = nopeTotal-1,dayNopeTotal = dayNopeTotal-1,lifecycleNopeTotal=lifecycleNopeTotal-1 WHERE userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfReduceLikeSwipeCount = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // The same three-counter decrement as the nope statement, applied to the like columns.
        final String _query = "UPDATE MeetSwipeCount SET likeTotal = likeTotal-1,dayLikeTotal = dayLikeTotal-1,lifecycleLikeTotal=lifecycleLikeTotal-1 WHERE userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfReduceSuperLikeSwipeCount = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // The same three-counter decrement, applied to the super-like columns.
        final String _query = "UPDATE MeetSwipeCount SET superLikeTotal = superLikeTotal-1,daySuperLikeTotal = daySuperLikeTotal-1,lifecycleSuperLikeTotal=lifecycleSuperLikeTotal-1 WHERE userId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MeetSwipeCount meetSwipeCount) {
    __db.assertNotSuspendingTransaction();
    // If the insert aborts, for example on a key conflict, it throws before
    // setTransactionSuccessful is reached. endTransaction in finally then rolls the transaction
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMeetSwipeCount.insert(meetSwipeCount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MeetSwipeCount meetSwipeCount) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE keyed by uid. A missing row is not treated as an error.
      __updateAdapterOfMeetSwipeCount.handle(meetSwipeCount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void reduceNopeSwipeCount(final int userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfReduceNopeSwipeCount.acquire();
    int _argIndex = 1;
    // The int userId is widened to long for bindLong and bound before the transaction begins.
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      // The count of affected rows is discarded, so the caller cannot tell whether a row with that
      // userId existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so that the shared statement goes back to its cache even
      // when the update throws.
      __preparedStmtOfReduceNopeSwipeCount.release(_stmt);
    }
  }

  @Override
  public void reduceLikeSwipeCount(final int userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfReduceLikeSwipeCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfReduceLikeSwipeCount.release(_stmt);
    }
  }

  @Override
  public void reduceSuperLikeSwipeCount(final int userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfReduceSuperLikeSwipeCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfReduceSuperLikeSwipeCount.release(_stmt);
    }
  }

  @Override
  public MeetSwipeCount getMeetSwipeCount(final int userId) {
    final String _sql = "SELECT * FROM MeetSwipeCount WHERE userId = ?";
    // A pooled query sized for one bound argument, released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the query runs to completion once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before any row is read. A missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfLikeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "likeTotal");
      final int _cursorIndexOfNopeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "nopeTotal");
      final int _cursorIndexOfSuperLikeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "superLikeTotal");
      final int _cursorIndexOfLifecycleLikeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "lifecycleLikeTotal");
      final int _cursorIndexOfLifecycleNopeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "lifecycleNopeTotal");
      final int _cursorIndexOfLifecycleSuperLikeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "lifecycleSuperLikeTotal");
      final int _cursorIndexOfDayLikeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "dayLikeTotal");
      final int _cursorIndexOfDayNopeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "dayNopeTotal");
      final int _cursorIndexOfDaySuperLikeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "daySuperLikeTotal");
      final int _cursorIndexOfDaySwipeResetLastDay = CursorUtil.getColumnIndexOrThrow(_cursor, "daySwipeResetLastDay");
      final MeetSwipeCount _result;
      // Only the first row is read, so if several rows share the userId the rest are ignored. No
      // row gives null, so callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new MeetSwipeCount();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.userId = _cursor.getInt(_cursorIndexOfUserId);
        _result.likeTotal = _cursor.getInt(_cursorIndexOfLikeTotal);
        _result.nopeTotal = _cursor.getInt(_cursorIndexOfNopeTotal);
        _result.superLikeTotal = _cursor.getInt(_cursorIndexOfSuperLikeTotal);
        _result.lifecycleLikeTotal = _cursor.getInt(_cursorIndexOfLifecycleLikeTotal);
        _result.lifecycleNopeTotal = _cursor.getInt(_cursorIndexOfLifecycleNopeTotal);
        _result.lifecycleSuperLikeTotal = _cursor.getInt(_cursorIndexOfLifecycleSuperLikeTotal);
        _result.dayLikeTotal = _cursor.getInt(_cursorIndexOfDayLikeTotal);
        _result.dayNopeTotal = _cursor.getInt(_cursorIndexOfDayNopeTotal);
        _result.daySuperLikeTotal = _cursor.getInt(_cursorIndexOfDaySuperLikeTotal);
        // Every column, including daySwipeResetLastDay, is read as an int.
        _result.daySwipeResetLastDay = _cursor.getInt(_cursorIndexOfDaySwipeResetLastDay);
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
  public int exists(final int userId) {
    // SELECT 1 puts the value 1 in the first column of any matching row. For example, userId 7
    // with a stored row returns 1, and a userId with no row returns 0.
    final String _sql = "SELECT 1 FROM MeetSwipeCount WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  // Empty, because none of this table's columns need a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
