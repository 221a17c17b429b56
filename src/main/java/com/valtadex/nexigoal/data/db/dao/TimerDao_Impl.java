/*
 * Stores, reads and changes rows of the Timers table through Room, mapping each row to and from a
 * TimerSchema object. The constructor builds one insertion adapter, one delete-by-id adapter and
 * four reusable UPDATE statements. Each write method runs its statement inside a database
 * transaction and marks it successful only after the statement returns, so a thrown exception
 * rolls the change back. The two read methods run a SELECT, copy each cursor row field by field
 * into a new TimerSchema, and close the cursor and release the query in a finally block.
 */
package com.valtadex.nexigoal.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valtadex.nexigoal.data.db.schemas.TimerSchema;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TimerDao_Impl implements TimerDao {
  /**
   * Database that every adapter and statement below is bound to and that opens and ends each
   * transaction.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole TimerSchema objects, all twelve columns, for insert and insertAll.
   */
  private final EntityInsertionAdapter<TimerSchema> __insertionAdapterOfTimerSchema;

  /**
   * Deletes a row matched only by the object's id; no other field is compared.
   */
  private final EntityDeletionOrUpdateAdapter<TimerSchema> __deletionAdapterOfTimerSchema;

  /**
   * Reusable statements: each is acquired, bound, run and released within one method call, so the
   * compiled SQL can be reused instead of recompiled on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfPause;

  private final SharedSQLiteStatement __preparedStmtOfPlay;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSessionsStatus;

  /**
   * All adapters and statements share the given database, so they join the same transactions the
   * DAO methods open on it.
   */
  public TimerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimerSchema = new EntityInsertionAdapter<TimerSchema>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so a new TimerSchema with id 0 gets its key from
        // the database. With a nonzero id such as 7, OR REPLACE overwrites the row that conflicts
        // on that key instead of failing.
        return "INSERT OR REPLACE INTO `Timers`(`id`,`position`,`title`,`is_checked`,`is_running`,`duration`,`image_res_name`,`end_time`,`left_time_sec`,`alarm_type`,`num_sessions`,`sessions_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimerSchema value) {
        // Binding order must match the column list above: index 1 is id, index 12 is
        // sessions_status.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.position);
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The read methods turn
        // any nonzero value back into true.
        final int _tmp;
        _tmp = value.isChecked ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isRunning ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.duration);
        if (value.imageResName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.imageResName);
        }
        if (value.endTime == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.endTime);
        }
        stmt.bindLong(9, value.leftTimeSec);
        stmt.bindLong(10, value.alarmType);
        stmt.bindLong(11, value.numSessions);
        if (value.sessionsStatus == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.sessionsStatus);
        }
      }
    };
    this.__deletionAdapterOfTimerSchema = new EntityDeletionOrUpdateAdapter<TimerSchema>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row to delete; a TimerSchema with an id that matches no row
        // deletes nothing and raises no error.
        return "DELETE FROM `Timers` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimerSchema value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // is_checked is not in this SET list, so update keeps the stored checked flag. id is the
        // eleventh parameter because the WHERE clause comes after the ten SET values.
        final String _query = "UPDATE Timers SET position=?, title=?, is_running=?, duration=?, image_res_name=?, end_time=?, left_time_sec=?, alarm_type=?, num_sessions=?, sessions_status=? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfPause = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the running flag changes; end_time and left_time_sec keep their stored values.
        final String _query = "UPDATE Timers SET is_running=0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfPlay = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Timers SET is_running=1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSessionsStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Timers SET sessions_status=? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id SQLite assigns to the new or replaced row. For a timer passed with id 0,
   * this is the only way the caller learns its key, because the object's id field is not changed
   * here.
   */
  @Override
  public long insert(TimerSchema timer) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTimerSchema.insertAndReturnId(timer);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All rows are written in one transaction, so if one insert throws, none of the list is kept.
   * Row ids are not returned.
   */
  @Override
  public void insertAll(List<TimerSchema> timers) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimerSchema.insert(timers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TimerSchema timer) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfTimerSchema.handle(timer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites every stored column except is_checked for the row with this id. A missing id
   * changes no row and raises no error.
   */
  @Override
  public void update(long id, int position, String title, boolean isRunning, int duration,
      String imageResName, String endTime, int leftTimeSec, int alarmType, int numSessions,
      String sessionsStatus) {
    // Parameters are bound before the transaction begins. release in the finally block gives the
    // statement back even when the update throws, so later calls can acquire it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex = 3;
    final int _tmp;
    _tmp = isRunning ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, duration);
    _argIndex = 5;
    if (imageResName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imageResName);
    }
    _argIndex = 6;
    if (endTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, endTime);
    }
    _argIndex = 7;
    _stmt.bindLong(_argIndex, leftTimeSec);
    _argIndex = 8;
    _stmt.bindLong(_argIndex, alarmType);
    _argIndex = 9;
    _stmt.bindLong(_argIndex, numSessions);
    _argIndex = 10;
    if (sessionsStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessionsStatus);
    }
    _argIndex = 11;
    _stmt.bindLong(_argIndex, id);
    // endTime and the other strings are stored as given; null arguments become SQL NULL.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  /**
   * Sets is_running to 0 for one row; calling it on an already paused or missing timer has no
   * effect.
   */
  @Override
  public void pause(long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfPause.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfPause.release(_stmt);
    }
  }

  /**
   * Sets is_running to 1 for one row and touches no timing columns, so any countdown state must be
   * written separately with update.
   */
  @Override
  public void play(long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfPlay.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfPlay.release(_stmt);
    }
  }

  /**
   * Replaces only the sessions_status text for one row; a null argument stores NULL.
   */
  @Override
  public void updateSessionsStatus(long id, String sessionsStatus) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSessionsStatus.acquire();
    int _argIndex = 1;
    if (sessionsStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessionsStatus);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSessionsStatus.release(_stmt);
    }
  }

  /**
   * Returns the timer whose id matches, or null when no row does. Only the first cursor row is
   * read, which is enough because ids are compared for equality.
   */
  @Override
  public TimerSchema getTimer(long timerId) {
    final String _sql = "SELECT * FROM Timers g where g.id == ?";
    // The pooled query object holds one bound argument and is released in the finally block so the
    // pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timerId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before reading rows. getColumnIndexOrThrow
      // throws if a column is missing from the result, so any table change must keep these names.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIsChecked = _cursor.getColumnIndexOrThrow("is_checked");
      final int _cursorIndexOfIsRunning = _cursor.getColumnIndexOrThrow("is_running");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfImageResName = _cursor.getColumnIndexOrThrow("image_res_name");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfLeftTimeSec = _cursor.getColumnIndexOrThrow("left_time_sec");
      final int _cursorIndexOfAlarmType = _cursor.getColumnIndexOrThrow("alarm_type");
      final int _cursorIndexOfNumSessions = _cursor.getColumnIndexOrThrow("num_sessions");
      final int _cursorIndexOfSessionsStatus = _cursor.getColumnIndexOrThrow("sessions_status");
      final TimerSchema _result;
      // moveToFirst returns false on an empty result, which is how the not-found case reaches the
      // null return.
      if (_cursor.moveToFirst()) {
        _result = new TimerSchema();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
        // Any nonzero stored value reads as true, so a stored 2 also means checked.
        _result.isChecked = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRunning);
        _result.isRunning = _tmp_1 != 0;
        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
        _result.imageResName = _cursor.getString(_cursorIndexOfImageResName);
        _result.endTime = _cursor.getString(_cursorIndexOfEndTime);
        _result.leftTimeSec = _cursor.getInt(_cursorIndexOfLeftTimeSec);
        _result.alarmType = _cursor.getInt(_cursorIndexOfAlarmType);
        _result.numSessions = _cursor.getInt(_cursorIndexOfNumSessions);
        _result.sessionsStatus = _cursor.getString(_cursorIndexOfSessionsStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the query are freed on both the normal return and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every timer sorted by position, smallest first. An empty table gives an empty list,
   * never null.
   */
  @Override
  public List<TimerSchema> getAll() {
    final String _sql = "SELECT * FROM Timers g order by g.position asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIsChecked = _cursor.getColumnIndexOrThrow("is_checked");
      final int _cursorIndexOfIsRunning = _cursor.getColumnIndexOrThrow("is_running");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfImageResName = _cursor.getColumnIndexOrThrow("image_res_name");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfLeftTimeSec = _cursor.getColumnIndexOrThrow("left_time_sec");
      final int _cursorIndexOfAlarmType = _cursor.getColumnIndexOrThrow("alarm_type");
      final int _cursorIndexOfNumSessions = _cursor.getColumnIndexOrThrow("num_sessions");
      final int _cursorIndexOfSessionsStatus = _cursor.getColumnIndexOrThrow("sessions_status");
      // The list is sized to the row count up front. For example, with three rows it starts with
      // capacity 3 and the loop adds exactly three items.
      final List<TimerSchema> _result = new ArrayList<TimerSchema>(_cursor.getCount());
      // moveToNext starts before the first row, so the first call lands on row one and the loop
      // ends after the last row.
      while(_cursor.moveToNext()) {
        final TimerSchema _item;
        _item = new TimerSchema();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
        // Same 0/1 boolean decoding as in getTimer, applied per row.
        _item.isChecked = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRunning);
        _item.isRunning = _tmp_1 != 0;
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.imageResName = _cursor.getString(_cursorIndexOfImageResName);
        _item.endTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.leftTimeSec = _cursor.getInt(_cursorIndexOfLeftTimeSec);
        _item.alarmType = _cursor.getInt(_cursorIndexOfAlarmType);
        _item.numSessions = _cursor.getInt(_cursorIndexOfNumSessions);
        _item.sessionsStatus = _cursor.getString(_cursorIndexOfSessionsStatus);
        // Items keep the cursor's order, so the list follows the ORDER BY position.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
