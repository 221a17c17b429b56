/*
 * Moves goal records between GoalSchema objects and the Goals table of a Room-managed SQLite
 * database, covering whole-row insert and delete, partial updates by id, and a family of filtered
 * reads and counts. Every write follows one sequence: acquire a reusable statement where one
 * exists, begin a transaction, bind values by position, execute, mark the transaction successful,
 * then end the transaction and release the statement in a finally block. Every read acquires a
 * pooled RoomSQLiteQuery, binds its arguments, walks the Cursor copying each column into a fresh
 * GoalSchema or Integer, and closes the cursor and releases the query in finally. Booleans are
 * written as 1 or 0 and read back as true for any nonzero value. The INSERT column list, the
 * UPDATE column list and the cursor column lookups all name the same columns, so any column change
 * has to be carried through all three.
 */
package com.valtadex.nexigoal.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valtadex.nexigoal.data.db.schemas.GoalSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the unchecked warnings raised by holding typed anonymous adapters in the raw-typed
 * EntityInsertionAdapter and EntityDeletionOrUpdateAdapter fields below.
 */
@SuppressWarnings("unchecked")
public final class GoalDao_Impl implements GoalDao {
  /**
   * The one database handle that every method uses: writes begin and end their transactions on it,
   * and reads run their cursors through it, so all methods see the same connection state.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and its bind logic; insert is its only caller, and the
   * 20 placeholders are filled strictly by position in bind.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGoalSchema;

  /**
   * Deletes purely by primary key; the other fields of the GoalSchema passed to delete are never
   * read.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGoalSchema;

  /**
   * Reusable 16-placeholder UPDATE used by update; each use must pair acquire with release so the
   * statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  /**
   * Reusable statement used only by complete; it takes end_time and id, and hard-codes the two
   * flag values it writes.
   */
  private final SharedSQLiteStatement __preparedStmtOfComplete;

  /**
   * Reusable statement used only by timeOver; it differs from the complete statement only in the
   * is_completed value it writes.
   */
  private final SharedSQLiteStatement __preparedStmtOfTimeOver;

  /**
   * Reusable statement used only by updateNumSubgoals; it touches a single column.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNumSubgoals;

  /**
   * Only wires the adapters and statement holders to the database handle; no SQL runs here, the
   * query text is produced later when each holder is first used.
   */
  public GoalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGoalSchema = new EntityInsertionAdapter<GoalSchema>(__db) {
      public String createQuery() {
        // INSERT OR REPLACE means that when the new row collides with an existing one on id or on
        // any other unique constraint, SQLite removes the old row and writes this one, so insert
        // also serves as a full overwrite of a goal. The column order here fixes bind indexes 1
        // through 20 below; reordering one side without the other stores values in the wrong
        // columns.
        return "INSERT OR REPLACE INTO `Goals`(`id`,`insertion_time`,`is_active`,`target_time`,`end_time`,`title`,`priority`,`num_subgoals`,`is_completed`,`is_redefined`,`tag`,`is_routine`,`routine_type`,`routine_time`,`routine_history`,`is_reminder_on`,`reminder_type`,`is_paused`,`left_time_sec`,`is_timer_mode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds all 20 fields of one GoalSchema; the index passed to each bind call must equal the
      // column's position in the INSERT list above.
      public void bind(SupportSQLiteStatement stmt, GoalSchema value) {
        // id is a boxed value, so a goal without an id binds SQL NULL and the id column's own
        // table rules decide which key the stored row gets.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }

        // Each nullable String field follows the same pattern: null binds SQL NULL, any other
        // value binds as text, so an empty string is stored as text and is not turned into NULL.
        if (value.insertionTime == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.insertionTime);
        }

        // Booleans go in as integers, true as 1 and false as 0; the read methods turn them back
        // with != 0, so a stored 1 round-trips to true.
        final int _tmp;
        _tmp = value.isActive ? 1 : 0;
        stmt.bindLong(3, _tmp);

        if (value.targetTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.targetTime);
        }

        if (value.endTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.endTime);
        }

        if (value.title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.title);
        }

        // priority and numSubgoals are primitive ints, so they are always bound as numbers and
        // never as NULL.
        stmt.bindLong(7, value.priority);

        stmt.bindLong(8, value.numSubgoals);

        final int _tmp_1;
        _tmp_1 = value.completed ? 1 : 0;
        stmt.bindLong(9, _tmp_1);

        final int _tmp_2;
        _tmp_2 = value.redefined ? 1 : 0;
        stmt.bindLong(10, _tmp_2);

        if (value.tag == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.tag);
        }

        final int _tmp_3;
        _tmp_3 = value.isRoutine ? 1 : 0;
        stmt.bindLong(12, _tmp_3);

        // routineType is stored as a plain integer; nothing in this class reads meaning into its
        // values beyond the stored number.
        stmt.bindLong(13, value.routineType);

        if (value.routineTime == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.routineTime);
        }

        if (value.routineHistory == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.routineHistory);
        }

        final int _tmp_4;
        _tmp_4 = value.isReminderOn ? 1 : 0;
        stmt.bindLong(16, _tmp_4);

        // reminderType, like routineType, is bound as a raw integer with no range check.
        stmt.bindLong(17, value.reminderType);

        final int _tmp_5;
        _tmp_5 = value.isPaused ? 1 : 0;
        stmt.bindLong(18, _tmp_5);

        // leftTimeSec is bound as a 64-bit long and read back with getLong, so its full range
        // survives the round trip.
        stmt.bindLong(19, value.leftTimeSec);

        // is_timer_mode fills the twentieth and last slot, matching the final column of the INSERT
        // list.
        final int _tmp_6;
        _tmp_6 = value.is_timer_mode ? 1 : 0;
        stmt.bindLong(20, _tmp_6);
      }
    };
    this.__deletionAdapterOfGoalSchema = new EntityDeletionOrUpdateAdapter<GoalSchema>(__db) {
      public String createQuery() {
        // Removes at most the rows whose id equals the bound value; since id is the matching key,
        // other columns play no part.
        return "DELETE FROM `Goals` WHERE `id` = ?";
      }

      // Only the id is bound; if it is null, NULL is bound and the WHERE test `id = NULL` is never
      // true in SQL, so nothing is deleted and no error is raised.
      public void bind(SupportSQLiteStatement stmt, GoalSchema value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Rewrites 15 columns in one statement, with the row chosen by placeholder 16.
        // insertion_time, num_subgoals, is_completed and is_redefined are absent from the SET
        // list, so update leaves them as stored; is_completed changes only through complete or
        // timeOver and num_subgoals only through updateNumSubgoals or a replacing insert.
        String _query = "UPDATE goals SET title=?, target_time =?, priority=?, tag=?, is_active=?, end_time=?, is_routine=?, routine_type=?, routine_time=?, routine_history=?,  is_reminder_on=?, reminder_type=?, is_paused=?, left_time_sec=?, is_timer_mode=? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfComplete = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Marks a goal finished: is_active becomes 0, is_completed becomes 1 and end_time takes
        // the bound value. From then on the row appears in getAchievements and the completed
        // counts, and drops out of every read that filters on is_completed = 0.
        String _query = "UPDATE goals SET is_active=0, end_time =?, is_completed=1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfTimeOver = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Ends a goal without finishing it: is_active becomes 0 and end_time is set as in
        // complete, but is_completed is written as 0. Because the open-goal reads filter only on
        // is_completed = 0, such a row still appears in getAllActive, getNumAllActive and
        // getGoalByTag.
        String _query = "UPDATE goals SET is_active=0, end_time =?, is_completed=0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNumSubgoals = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Changes only num_subgoals for the given id; no other column, including the completion
        // flags, is touched.
        String _query = "UPDATE goals SET num_subgoals=? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Stores a whole goal and returns the row id SQLite reports for it, all inside one transaction.
   */
  @Override
  public long insert(GoalSchema goal) {
    // Opening the transaction first means the insert is either committed whole or rolled back: if
    // insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction undoes the
    // write.
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the goal through the adapter's bind method, executes, and returns
      // the inserted row's id; when REPLACE removed an older row with the same id, the value
      // returned belongs to the newly written row.
      long _result = __insertionAdapterOfGoalSchema.insertAndReturnId(goal);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction sits in finally so the transaction is closed on every path; leaving it open
      // would keep this thread inside a transaction for all later calls.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose id matches the given goal, within a transaction so a failure mid-way
   * leaves the table unchanged.
   */
  @Override
  public void delete(GoalSchema goal) {
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE; a goal whose id is not in the table simply
      // deletes nothing, and the row count the call produces is not used.
      __deletionAdapterOfGoalSchema.handle(goal);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Java parameter order differs from placeholder order, so the body binds each value to its SQL
   * slot explicitly: title 1, targetTime 2, priority 3, tag 4, isActive 5, endTime 6, isRoutine 7,
   * routineType 8, routineTime 9, routineHistory 10, isReminderOn 11, reminderType 12, isPaused
   * 13, leftTimeSec 14, is_timer_mode 15, id 16. For example update(7, "Run", 2, ...) binds "Run"
   * at slot 1, 2 at slot 3 and 7 at slot 16, so only row 7 changes.
   */
  @Override
  public void update(long id, String title, int priority, String targetTime, String tag,
      boolean isActive, String endTime, boolean isRoutine, int routineType, String routineTime,
      String routineHistory, boolean isReminderOn, int reminderType, boolean isPaused,
      long leftTimeSec, boolean is_timer_mode) {
    // The shared statement is acquired before the transaction begins and released only after it
    // ends, so it is never handed out again while still bound to this call's values.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument binds SQL NULL and therefore overwrites the stored title with NULL; update
      // has no way to leave a column as it was, so callers must pass every current value they want
      // to keep.
      if (title == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, title);
      }
      // targetTime goes into slot 2 because target_time is the second column in the SET list, even
      // though it is the fourth Java parameter.
      _argIndex = 2;
      if (targetTime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, targetTime);
      }
      // priority, the third Java parameter, lands in slot 3; its int value is bound directly with
      // no range check.
      _argIndex = 3;
      _stmt.bindLong(_argIndex, priority);
      _argIndex = 4;
      if (tag == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, tag);
      }
      // isActive becomes 1 or 0 in slot 5; writing 0 here does not mark the goal complete, which
      // only complete does.
      _argIndex = 5;
      final int _tmp;
      _tmp = isActive ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 6;
      if (endTime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, endTime);
      }
      _argIndex = 7;
      final int _tmp_1;
      _tmp_1 = isRoutine ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp_1);
      // routineType is written as given; routine_time and routine_history in the next two slots
      // are nullable text.
      _argIndex = 8;
      _stmt.bindLong(_argIndex, routineType);
      _argIndex = 9;
      if (routineTime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, routineTime);
      }
      _argIndex = 10;
      if (routineHistory == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, routineHistory);
      }
      _argIndex = 11;
      final int _tmp_2;
      _tmp_2 = isReminderOn ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp_2);
      _argIndex = 12;
      _stmt.bindLong(_argIndex, reminderType);
      _argIndex = 13;
      final int _tmp_3;
      _tmp_3 = isPaused ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp_3);
      // leftTimeSec is bound as a long in slot 14, followed by the timer flag in slot 15.
      _argIndex = 14;
      _stmt.bindLong(_argIndex, leftTimeSec);
      _argIndex = 15;
      final int _tmp_4;
      _tmp_4 = is_timer_mode ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp_4);
      // id is bound last because the WHERE placeholder is the sixteenth in the statement.
      _argIndex = 16;
      _stmt.bindLong(_argIndex, id);
      // executeUpdateDelete returns the number of changed rows, which is dropped here; an id with
      // no matching row changes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release happens after endTransaction and inside finally, so the statement is returned even
      // when binding or execution throws.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  /**
   * Closes a goal as achieved by running the complete statement for one id inside a transaction.
   */
  @Override
  public void complete(long id, String endTime) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfComplete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null endTime stores NULL in end_time; such a row is then never counted by
      // getNumCompletedGoalsToday, because DATETIME(NULL) yields NULL and the date comparison is
      // never true.
      if (endTime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, endTime);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      // The row count from executeUpdateDelete is discarded, so completing an unknown id has no
      // visible effect.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement for reuse once the transaction has ended, on success and on failure
      // alike.
      __preparedStmtOfComplete.release(_stmt);
    }
  }

  /**
   * Ends one goal as not achieved, using the same binding order as complete; only the stored
   * is_completed value differs between the two.
   */
  @Override
  public void timeOver(long id, String endTime) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfTimeOver.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Null endTime binds NULL exactly as in complete, leaving end_time empty for this goal.
      if (endTime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, endTime);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      // Like the other partial updates, the affected row count is not checked, so an unknown id is
      // a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfTimeOver.release(_stmt);
    }
  }

  /**
   * Stores a new subgoal count for one goal; any int, including zero or a negative number, is
   * written as given.
   */
  @Override
  public void updateNumSubgoals(long id, int numSubgoals) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNumSubgoals.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // numSubgoals takes slot 1 and id slot 2, matching the order of the placeholders in the
      // statement.
      _stmt.bindLong(_argIndex, numSubgoals);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNumSubgoals.release(_stmt);
    }
  }

  /**
   * Returns the goal with the given id as a new GoalSchema, or null when no row matches.
   */
  @Override
  public GoalSchema getGoal(long id) {
    // In SQLite `==` and `=` are the same operator, so this is a plain equality test on id.
    final String _sql = "SELECT * FROM goals g where g.id == ?";
    // acquire takes a pooled query object sized for one argument; it must be released after use,
    // which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The read runs without an explicit transaction; it only opens a cursor over the matching
    // rows.
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when a name is missing from the
      // SELECT * result, so renaming a column without changing these lookups fails here before any
      // row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInsertionTime = _cursor.getColumnIndexOrThrow("insertion_time");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfTargetTime = _cursor.getColumnIndexOrThrow("target_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfNumSubgoals = _cursor.getColumnIndexOrThrow("num_subgoals");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfRedefined = _cursor.getColumnIndexOrThrow("is_redefined");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfIsRoutine = _cursor.getColumnIndexOrThrow("is_routine");
      final int _cursorIndexOfRoutineType = _cursor.getColumnIndexOrThrow("routine_type");
      final int _cursorIndexOfRoutineTime = _cursor.getColumnIndexOrThrow("routine_time");
      final int _cursorIndexOfRoutineHistory = _cursor.getColumnIndexOrThrow("routine_history");
      final int _cursorIndexOfIsReminderOn = _cursor.getColumnIndexOrThrow("is_reminder_on");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminder_type");
      final int _cursorIndexOfIsPaused = _cursor.getColumnIndexOrThrow("is_paused");
      final int _cursorIndexOfLeftTimeSec = _cursor.getColumnIndexOrThrow("left_time_sec");
      final int _cursorIndexOfIsTimerMode = _cursor.getColumnIndexOrThrow("is_timer_mode");
      final GoalSchema _result;
      // moveToFirst returns false on an empty result, which is the only case that yields null;
      // when rows exist, only the first is copied.
      if(_cursor.moveToFirst()) {
        _result = new GoalSchema();
        // id is a boxed field, so a NULL id column becomes null rather than 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.insertionTime = _cursor.getString(_cursorIndexOfInsertionTime);
        // Any nonzero stored integer reads as true; only 0 reads as false.
        _result.isActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        _result.targetTime = _cursor.getString(_cursorIndexOfTargetTime);
        _result.endTime = _cursor.getString(_cursorIndexOfEndTime);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.numSubgoals = _cursor.getInt(_cursorIndexOfNumSubgoals);
        _result.completed = _cursor.getInt(_cursorIndexOfCompleted) != 0;
        _result.redefined = _cursor.getInt(_cursorIndexOfRedefined) != 0;
        _result.tag = _cursor.getString(_cursorIndexOfTag);
        _result.isRoutine = _cursor.getInt(_cursorIndexOfIsRoutine) != 0;
        _result.routineType = _cursor.getInt(_cursorIndexOfRoutineType);
        _result.routineTime = _cursor.getString(_cursorIndexOfRoutineTime);
        _result.routineHistory = _cursor.getString(_cursorIndexOfRoutineHistory);
        _result.isReminderOn = _cursor.getInt(_cursorIndexOfIsReminderOn) != 0;
        _result.reminderType = _cursor.getInt(_cursorIndexOfReminderType);
        _result.isPaused = _cursor.getInt(_cursorIndexOfIsPaused) != 0;
        // leftTimeSec is read with getLong, matching the long it was bound with.
        _result.leftTimeSec = _cursor.getLong(_cursorIndexOfLeftTimeSec);
        _result.is_timer_mode = _cursor.getInt(_cursorIndexOfIsTimerMode) != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen even if a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every goal in the table, completed or not, each as a new GoalSchema.
   */
  @Override
  public List<GoalSchema> getAll() {
    // There is no ORDER BY, so the list order is whatever SQLite returns and callers should not
    // rely on it.
    final String _sql = "SELECT * FROM goals g";
    // No arguments are bound, so the pooled query is acquired with an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInsertionTime = _cursor.getColumnIndexOrThrow("insertion_time");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfTargetTime = _cursor.getColumnIndexOrThrow("target_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfNumSubgoals = _cursor.getColumnIndexOrThrow("num_subgoals");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfRedefined = _cursor.getColumnIndexOrThrow("is_redefined");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfIsRoutine = _cursor.getColumnIndexOrThrow("is_routine");
      final int _cursorIndexOfRoutineType = _cursor.getColumnIndexOrThrow("routine_type");
      final int _cursorIndexOfRoutineTime = _cursor.getColumnIndexOrThrow("routine_time");
      final int _cursorIndexOfRoutineHistory = _cursor.getColumnIndexOrThrow("routine_history");
      final int _cursorIndexOfIsReminderOn = _cursor.getColumnIndexOrThrow("is_reminder_on");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminder_type");
      final int _cursorIndexOfIsPaused = _cursor.getColumnIndexOrThrow("is_paused");
      final int _cursorIndexOfLeftTimeSec = _cursor.getColumnIndexOrThrow("left_time_sec");
      final int _cursorIndexOfIsTimerMode = _cursor.getColumnIndexOrThrow("is_timer_mode");
      // getCount only sizes the list up front; an empty table gives an empty list, never null.
      final List<GoalSchema> _result = new ArrayList<GoalSchema>(_cursor.getCount());
      // A fresh cursor starts before the first row, so moveToNext visits each row exactly once and
      // stops after the last.
      while(_cursor.moveToNext()) {
        final GoalSchema _item;
        _item = new GoalSchema();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.insertionTime = _cursor.getString(_cursorIndexOfInsertionTime);
        // Each boolean passes through a local before being stored; the result is the same as
        // direct assignment, any nonzero value meaning true.
        final boolean _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        _item.isActive = _tmpIsActive;
        _item.targetTime = _cursor.getString(_cursorIndexOfTargetTime);
        _item.endTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _item.numSubgoals = _cursor.getInt(_cursorIndexOfNumSubgoals);
        final boolean _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted) != 0;
        _item.completed = _tmpCompleted;
        final boolean _tmpRedefined;
        _tmpRedefined = _cursor.getInt(_cursorIndexOfRedefined) != 0;
        _item.redefined = _tmpRedefined;
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        final boolean _tmpIsRoutine;
        _tmpIsRoutine = _cursor.getInt(_cursorIndexOfIsRoutine) != 0;
        _item.isRoutine = _tmpIsRoutine;
        _item.routineType = _cursor.getInt(_cursorIndexOfRoutineType);
        _item.routineTime = _cursor.getString(_cursorIndexOfRoutineTime);
        _item.routineHistory = _cursor.getString(_cursorIndexOfRoutineHistory);
        final boolean _tmpIsReminderOn;
        _tmpIsReminderOn = _cursor.getInt(_cursorIndexOfIsReminderOn) != 0;
        _item.isReminderOn = _tmpIsReminderOn;
        _item.reminderType = _cursor.getInt(_cursorIndexOfReminderType);
        final boolean _tmpIsPaused;
        _tmpIsPaused = _cursor.getInt(_cursorIndexOfIsPaused) != 0;
        _item.isPaused = _tmpIsPaused;
        _item.leftTimeSec = _cursor.getLong(_cursorIndexOfLeftTimeSec);
        final boolean _tmpIs_timer_mode;
        _tmpIs_timer_mode = _cursor.getInt(_cursorIndexOfIsTimerMode) != 0;
        _item.is_timer_mode = _tmpIs_timer_mode;
        // Each row gets its own GoalSchema, so changing one list element never affects another.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the goals not marked completed, including ones ended by timeOver, in a fixed display
   * order.
   */
  @Override
  public List<GoalSchema> getAllActive() {
    // Sorted first by is_active ascending, so inactive rows (0) come before active ones (1), then
    // by priority ascending, then by target_time descending. Example: rows (active 1, priority 1),
    // (active 0, priority 2) and (active 0, priority 1) come out as (0, 1), (0, 2), (1, 1).
    final String _sql = "SELECT * FROM goals g where g.is_completed == 0 order by g.is_active, g.priority, g.target_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInsertionTime = _cursor.getColumnIndexOrThrow("insertion_time");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfTargetTime = _cursor.getColumnIndexOrThrow("target_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfNumSubgoals = _cursor.getColumnIndexOrThrow("num_subgoals");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfRedefined = _cursor.getColumnIndexOrThrow("is_redefined");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfIsRoutine = _cursor.getColumnIndexOrThrow("is_routine");
      final int _cursorIndexOfRoutineType = _cursor.getColumnIndexOrThrow("routine_type");
      final int _cursorIndexOfRoutineTime = _cursor.getColumnIndexOrThrow("routine_time");
      final int _cursorIndexOfRoutineHistory = _cursor.getColumnIndexOrThrow("routine_history");
      final int _cursorIndexOfIsReminderOn = _cursor.getColumnIndexOrThrow("is_reminder_on");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminder_type");
      final int _cursorIndexOfIsPaused = _cursor.getColumnIndexOrThrow("is_paused");
      final int _cursorIndexOfLeftTimeSec = _cursor.getColumnIndexOrThrow("left_time_sec");
      final int _cursorIndexOfIsTimerMode = _cursor.getColumnIndexOrThrow("is_timer_mode");
      // As in getAll, an empty result gives an empty list rather than null.
      final List<GoalSchema> _result = new ArrayList<GoalSchema>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoalSchema _item;
        _item = new GoalSchema();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.insertionTime = _cursor.getString(_cursorIndexOfInsertionTime);
        final boolean _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        _item.isActive = _tmpIsActive;
        _item.targetTime = _cursor.getString(_cursorIndexOfTargetTime);
        _item.endTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _item.numSubgoals = _cursor.getInt(_cursorIndexOfNumSubgoals);
        final boolean _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted) != 0;
        _item.completed = _tmpCompleted;
        final boolean _tmpRedefined;
        _tmpRedefined = _cursor.getInt(_cursorIndexOfRedefined) != 0;
        _item.redefined = _tmpRedefined;
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        final boolean _tmpIsRoutine;
        _tmpIsRoutine = _cursor.getInt(_cursorIndexOfIsRoutine) != 0;
        _item.isRoutine = _tmpIsRoutine;
        _item.routineType = _cursor.getInt(_cursorIndexOfRoutineType);
        _item.routineTime = _cursor.getString(_cursorIndexOfRoutineTime);
        _item.routineHistory = _cursor.getString(_cursorIndexOfRoutineHistory);
        final boolean _tmpIsReminderOn;
        _tmpIsReminderOn = _cursor.getInt(_cursorIndexOfIsReminderOn) != 0;
        _item.isReminderOn = _tmpIsReminderOn;
        _item.reminderType = _cursor.getInt(_cursorIndexOfReminderType);
        final boolean _tmpIsPaused;
        _tmpIsPaused = _cursor.getInt(_cursorIndexOfIsPaused) != 0;
        _item.isPaused = _tmpIsPaused;
        _item.leftTimeSec = _cursor.getLong(_cursorIndexOfLeftTimeSec);
        final boolean _tmpIs_timer_mode;
        _tmpIs_timer_mode = _cursor.getInt(_cursorIndexOfIsTimerMode) != 0;
        _item.is_timer_mode = _tmpIs_timer_mode;
        // Items are added in cursor order, so the list keeps the SQL sort order exactly.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the goals whose is_completed is 0, the same set getAllActive lists.
   */
  @Override
  public int getNumAllActive() {
    // count(*) without GROUP BY always produces exactly one row, so the result is that row's
    // single value.
    final String _sql = "SELECT count(*) FROM goals g where g.is_completed == 0 order by g.target_time, g.priority desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // The fallback to 0 applies only if the cursor were empty; with an aggregate query the first
      // branch is the one taken.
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
   * Returns uncompleted goals whose target time falls on the current local day and is not yet
   * past, sorted by priority ascending and then target_time descending.
   */
  @Override
  public List<GoalSchema> getAllActiveToday() {
    // Three tests must all hold: target_time is at or after DATETIME('now'), which SQLite gives in
    // UTC; it is before the time produced by adding one day to now and then applying the localtime
    // modifier; and its day-of-month equals today's local day-of-month. For example, with the
    // local day being the 14th, a goal later today passes, while one on the 15th fails the day
    // test. A NULL or unparsable target_time makes DATETIME return NULL, so that row is excluded.
    final String _sql = "SELECT * FROM goals g where g.is_completed = 0 and  DATETIME(g.target_time) >= DATETIME('now') and DATETIME(g.target_time) < DATETIME('now', '1 day', 'localtime') and strftime('%d', DATETIME(g.target_time)) = strftime('%d', DATETIME('now','localtime')) order by  g.priority , g.target_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInsertionTime = _cursor.getColumnIndexOrThrow("insertion_time");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfTargetTime = _cursor.getColumnIndexOrThrow("target_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfNumSubgoals = _cursor.getColumnIndexOrThrow("num_subgoals");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfRedefined = _cursor.getColumnIndexOrThrow("is_redefined");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfIsRoutine = _cursor.getColumnIndexOrThrow("is_routine");
      final int _cursorIndexOfRoutineType = _cursor.getColumnIndexOrThrow("routine_type");
      final int _cursorIndexOfRoutineTime = _cursor.getColumnIndexOrThrow("routine_time");
      final int _cursorIndexOfRoutineHistory = _cursor.getColumnIndexOrThrow("routine_history");
      final int _cursorIndexOfIsReminderOn = _cursor.getColumnIndexOrThrow("is_reminder_on");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminder_type");
      final int _cursorIndexOfIsPaused = _cursor.getColumnIndexOrThrow("is_paused");
      final int _cursorIndexOfLeftTimeSec = _cursor.getColumnIndexOrThrow("left_time_sec");
      final int _cursorIndexOfIsTimerMode = _cursor.getColumnIndexOrThrow("is_timer_mode");
      // The list holds only rows that passed all three time tests; no matching row gives an empty
      // list.
      final List<GoalSchema> _result = new ArrayList<GoalSchema>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoalSchema _item;
        _item = new GoalSchema();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.insertionTime = _cursor.getString(_cursorIndexOfInsertionTime);
        final boolean _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        _item.isActive = _tmpIsActive;
        _item.targetTime = _cursor.getString(_cursorIndexOfTargetTime);
        _item.endTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _item.numSubgoals = _cursor.getInt(_cursorIndexOfNumSubgoals);
        final boolean _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted) != 0;
        _item.completed = _tmpCompleted;
        final boolean _tmpRedefined;
        _tmpRedefined = _cursor.getInt(_cursorIndexOfRedefined) != 0;
        _item.redefined = _tmpRedefined;
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        final boolean _tmpIsRoutine;
        _tmpIsRoutine = _cursor.getInt(_cursorIndexOfIsRoutine) != 0;
        _item.isRoutine = _tmpIsRoutine;
        _item.routineType = _cursor.getInt(_cursorIndexOfRoutineType);
        _item.routineTime = _cursor.getString(_cursorIndexOfRoutineTime);
        _item.routineHistory = _cursor.getString(_cursorIndexOfRoutineHistory);
        final boolean _tmpIsReminderOn;
        _tmpIsReminderOn = _cursor.getInt(_cursorIndexOfIsReminderOn) != 0;
        _item.isReminderOn = _tmpIsReminderOn;
        _item.reminderType = _cursor.getInt(_cursorIndexOfReminderType);
        final boolean _tmpIsPaused;
        _tmpIsPaused = _cursor.getInt(_cursorIndexOfIsPaused) != 0;
        _item.isPaused = _tmpIsPaused;
        _item.leftTimeSec = _cursor.getLong(_cursorIndexOfLeftTimeSec);
        final boolean _tmpIs_timer_mode;
        _tmpIs_timer_mode = _cursor.getInt(_cursorIndexOfIsTimerMode) != 0;
        _item.is_timer_mode = _tmpIs_timer_mode;
        // Items keep the query's priority-then-target-time order.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts goals marked completed whose end_time falls on today's local date.
   */
  @Override
  public int getNumCompletedGoalsToday() {
    // Both sides are reduced to year-month-day text with strftime, so the time of day in end_time
    // is ignored and only the date must match. Rows finished by timeOver have is_completed 0 and
    // are never counted; rows with a NULL end_time fail the comparison and are skipped as well.
    final String _sql = "SELECT count(*) FROM goals g where  g.is_completed = 1 and strftime('%Y-%m-%d', DATETIME(g.end_time)) = strftime('%Y-%m-%d', DATETIME('now','localtime'))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // The aggregate always yields one row, so 0 here also means no completed goal today.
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
   * Returns every completed goal, most recently ended first.
   */
  @Override
  public List<GoalSchema> getAchievements() {
    // end_time descending uses SQLite's ordering of the stored values; rows with a NULL end_time
    // sort after all others in a descending sort.
    final String _sql = "SELECT * FROM goals g where g.is_completed == 1 order by g.end_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInsertionTime = _cursor.getColumnIndexOrThrow("insertion_time");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfTargetTime = _cursor.getColumnIndexOrThrow("target_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfNumSubgoals = _cursor.getColumnIndexOrThrow("num_subgoals");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfRedefined = _cursor.getColumnIndexOrThrow("is_redefined");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfIsRoutine = _cursor.getColumnIndexOrThrow("is_routine");
      final int _cursorIndexOfRoutineType = _cursor.getColumnIndexOrThrow("routine_type");
      final int _cursorIndexOfRoutineTime = _cursor.getColumnIndexOrThrow("routine_time");
      final int _cursorIndexOfRoutineHistory = _cursor.getColumnIndexOrThrow("routine_history");
      final int _cursorIndexOfIsReminderOn = _cursor.getColumnIndexOrThrow("is_reminder_on");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminder_type");
      final int _cursorIndexOfIsPaused = _cursor.getColumnIndexOrThrow("is_paused");
      final int _cursorIndexOfLeftTimeSec = _cursor.getColumnIndexOrThrow("left_time_sec");
      final int _cursorIndexOfIsTimerMode = _cursor.getColumnIndexOrThrow("is_timer_mode");
      // An empty list comes back when no goal has been completed.
      final List<GoalSchema> _result = new ArrayList<GoalSchema>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoalSchema _item;
        _item = new GoalSchema();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.insertionTime = _cursor.getString(_cursorIndexOfInsertionTime);
        final boolean _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        _item.isActive = _tmpIsActive;
        _item.targetTime = _cursor.getString(_cursorIndexOfTargetTime);
        _item.endTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _item.numSubgoals = _cursor.getInt(_cursorIndexOfNumSubgoals);
        final boolean _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted) != 0;
        _item.completed = _tmpCompleted;
        final boolean _tmpRedefined;
        _tmpRedefined = _cursor.getInt(_cursorIndexOfRedefined) != 0;
        _item.redefined = _tmpRedefined;
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        final boolean _tmpIsRoutine;
        _tmpIsRoutine = _cursor.getInt(_cursorIndexOfIsRoutine) != 0;
        _item.isRoutine = _tmpIsRoutine;
        _item.routineType = _cursor.getInt(_cursorIndexOfRoutineType);
        _item.routineTime = _cursor.getString(_cursorIndexOfRoutineTime);
        _item.routineHistory = _cursor.getString(_cursorIndexOfRoutineHistory);
        final boolean _tmpIsReminderOn;
        _tmpIsReminderOn = _cursor.getInt(_cursorIndexOfIsReminderOn) != 0;
        _item.isReminderOn = _tmpIsReminderOn;
        _item.reminderType = _cursor.getInt(_cursorIndexOfReminderType);
        final boolean _tmpIsPaused;
        _tmpIsPaused = _cursor.getInt(_cursorIndexOfIsPaused) != 0;
        _item.isPaused = _tmpIsPaused;
        _item.leftTimeSec = _cursor.getLong(_cursorIndexOfLeftTimeSec);
        final boolean _tmpIs_timer_mode;
        _tmpIs_timer_mode = _cursor.getInt(_cursorIndexOfIsTimerMode) != 0;
        _item.is_timer_mode = _tmpIs_timer_mode;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every goal flagged as a routine, completed or not, in descending target_time order.
   */
  @Override
  public List<GoalSchema> getRoutines() {
    // The filter is is_routine alone, so completion, pause and active state do not exclude a
    // routine from the list.
    final String _sql = "SELECT * FROM goals g where g.is_routine == 1 order by g.target_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInsertionTime = _cursor.getColumnIndexOrThrow("insertion_time");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfTargetTime = _cursor.getColumnIndexOrThrow("target_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfNumSubgoals = _cursor.getColumnIndexOrThrow("num_subgoals");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfRedefined = _cursor.getColumnIndexOrThrow("is_redefined");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfIsRoutine = _cursor.getColumnIndexOrThrow("is_routine");
      final int _cursorIndexOfRoutineType = _cursor.getColumnIndexOrThrow("routine_type");
      final int _cursorIndexOfRoutineTime = _cursor.getColumnIndexOrThrow("routine_time");
      final int _cursorIndexOfRoutineHistory = _cursor.getColumnIndexOrThrow("routine_history");
      final int _cursorIndexOfIsReminderOn = _cursor.getColumnIndexOrThrow("is_reminder_on");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminder_type");
      final int _cursorIndexOfIsPaused = _cursor.getColumnIndexOrThrow("is_paused");
      final int _cursorIndexOfLeftTimeSec = _cursor.getColumnIndexOrThrow("left_time_sec");
      final int _cursorIndexOfIsTimerMode = _cursor.getColumnIndexOrThrow("is_timer_mode");
      // Each routine row becomes its own GoalSchema, including its routine_type, routine_time and
      // routine_history values.
      final List<GoalSchema> _result = new ArrayList<GoalSchema>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoalSchema _item;
        _item = new GoalSchema();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.insertionTime = _cursor.getString(_cursorIndexOfInsertionTime);
        final boolean _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        _item.isActive = _tmpIsActive;
        _item.targetTime = _cursor.getString(_cursorIndexOfTargetTime);
        _item.endTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _item.numSubgoals = _cursor.getInt(_cursorIndexOfNumSubgoals);
        final boolean _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted) != 0;
        _item.completed = _tmpCompleted;
        final boolean _tmpRedefined;
        _tmpRedefined = _cursor.getInt(_cursorIndexOfRedefined) != 0;
        _item.redefined = _tmpRedefined;
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        final boolean _tmpIsRoutine;
        _tmpIsRoutine = _cursor.getInt(_cursorIndexOfIsRoutine) != 0;
        _item.isRoutine = _tmpIsRoutine;
        _item.routineType = _cursor.getInt(_cursorIndexOfRoutineType);
        _item.routineTime = _cursor.getString(_cursorIndexOfRoutineTime);
        _item.routineHistory = _cursor.getString(_cursorIndexOfRoutineHistory);
        final boolean _tmpIsReminderOn;
        _tmpIsReminderOn = _cursor.getInt(_cursorIndexOfIsReminderOn) != 0;
        _item.isReminderOn = _tmpIsReminderOn;
        _item.reminderType = _cursor.getInt(_cursorIndexOfReminderType);
        final boolean _tmpIsPaused;
        _tmpIsPaused = _cursor.getInt(_cursorIndexOfIsPaused) != 0;
        _item.isPaused = _tmpIsPaused;
        _item.leftTimeSec = _cursor.getLong(_cursorIndexOfLeftTimeSec);
        final boolean _tmpIs_timer_mode;
        _tmpIs_timer_mode = _cursor.getInt(_cursorIndexOfIsTimerMode) != 0;
        _item.is_timer_mode = _tmpIs_timer_mode;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts goals with is_completed 1; like the other counts it reads the first column of the
   * single result row.
   */
  @Override
  public int getNumCompletedGoals() {
    final String _sql = "SELECT count(*) FROM goals g where g.is_completed == 1 order by g.end_time desc limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // The count arrives in column 0 of the only row, so no column lookup by name is needed.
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
   * Returns uncompleted, unpaused goals whose target_time lies between the two bound dates, sorted
   * by priority ascending then target_time descending.
   */
  @Override
  public List<GoalSchema> getGoalByDay(String start, String end) {
    // date() reduces each argument to year-month-day text, and BETWEEN is inclusive at both ends,
    // comparing those strings against the stored target_time values.
    final String _sql = "select * from goals Where is_completed ==0 and is_paused = 0 and target_time  BETWEEN date(?) AND date(?) order by priority, target_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null start binds NULL; date(NULL) is NULL and BETWEEN NULL is never true, so a null bound
    // on either side yields an empty list.
    if (start == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, start);
    }
    _argIndex = 2;
    // end follows the same rule as start: null binds NULL, any other value binds as text.
    if (end == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, end);
    }
    // The query runs only after both arguments are bound; acquire(_sql, 2) reserved exactly those
    // two slots.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInsertionTime = _cursor.getColumnIndexOrThrow("insertion_time");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfTargetTime = _cursor.getColumnIndexOrThrow("target_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfNumSubgoals = _cursor.getColumnIndexOrThrow("num_subgoals");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfRedefined = _cursor.getColumnIndexOrThrow("is_redefined");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfIsRoutine = _cursor.getColumnIndexOrThrow("is_routine");
      final int _cursorIndexOfRoutineType = _cursor.getColumnIndexOrThrow("routine_type");
      final int _cursorIndexOfRoutineTime = _cursor.getColumnIndexOrThrow("routine_time");
      final int _cursorIndexOfRoutineHistory = _cursor.getColumnIndexOrThrow("routine_history");
      final int _cursorIndexOfIsReminderOn = _cursor.getColumnIndexOrThrow("is_reminder_on");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminder_type");
      final int _cursorIndexOfIsPaused = _cursor.getColumnIndexOrThrow("is_paused");
      final int _cursorIndexOfLeftTimeSec = _cursor.getColumnIndexOrThrow("left_time_sec");
      final int _cursorIndexOfIsTimerMode = _cursor.getColumnIndexOrThrow("is_timer_mode");
      final List<GoalSchema> _result = new ArrayList<GoalSchema>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoalSchema _item;
        _item = new GoalSchema();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.insertionTime = _cursor.getString(_cursorIndexOfInsertionTime);
        final boolean _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        _item.isActive = _tmpIsActive;
        _item.targetTime = _cursor.getString(_cursorIndexOfTargetTime);
        _item.endTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _item.numSubgoals = _cursor.getInt(_cursorIndexOfNumSubgoals);
        final boolean _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted) != 0;
        _item.completed = _tmpCompleted;
        final boolean _tmpRedefined;
        _tmpRedefined = _cursor.getInt(_cursorIndexOfRedefined) != 0;
        _item.redefined = _tmpRedefined;
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        final boolean _tmpIsRoutine;
        _tmpIsRoutine = _cursor.getInt(_cursorIndexOfIsRoutine) != 0;
        _item.isRoutine = _tmpIsRoutine;
        _item.routineType = _cursor.getInt(_cursorIndexOfRoutineType);
        _item.routineTime = _cursor.getString(_cursorIndexOfRoutineTime);
        _item.routineHistory = _cursor.getString(_cursorIndexOfRoutineHistory);
        // is_reminder_on is read straight into the field here; the stored value converts the same
        // way as elsewhere, any nonzero value meaning true.
        _item.isReminderOn = _cursor.getInt(_cursorIndexOfIsReminderOn) != 0;
        _item.reminderType = _cursor.getInt(_cursorIndexOfReminderType);
        final boolean _tmpIsPaused;
        _tmpIsPaused = _cursor.getInt(_cursorIndexOfIsPaused) != 0;
        _item.isPaused = _tmpIsPaused;
        _item.leftTimeSec = _cursor.getLong(_cursorIndexOfLeftTimeSec);
        final boolean _tmpIs_timer_mode;
        _tmpIs_timer_mode = _cursor.getInt(_cursorIndexOfIsTimerMode) != 0;
        _item.is_timer_mode = _tmpIs_timer_mode;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the uncompleted goals that carry the given tag, sorted by priority ascending and then
   * target_time descending.
   */
  @Override
  public List<GoalSchema> getGoalByTag(String tag) {
    // Tag matching is exact equality on the stored text, so a goal whose tag differs only in case
    // does not match.
    final String _sql = "select * from goals Where tag == ? and is_completed = 0 order by priority, target_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tag binds NULL, and `tag == NULL` is never true in SQL, so passing null returns an
    // empty list rather than untagged goals.
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    // The single bound argument fills the one slot acquired above.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInsertionTime = _cursor.getColumnIndexOrThrow("insertion_time");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfTargetTime = _cursor.getColumnIndexOrThrow("target_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfNumSubgoals = _cursor.getColumnIndexOrThrow("num_subgoals");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfRedefined = _cursor.getColumnIndexOrThrow("is_redefined");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfIsRoutine = _cursor.getColumnIndexOrThrow("is_routine");
      final int _cursorIndexOfRoutineType = _cursor.getColumnIndexOrThrow("routine_type");
      final int _cursorIndexOfRoutineTime = _cursor.getColumnIndexOrThrow("routine_time");
      final int _cursorIndexOfRoutineHistory = _cursor.getColumnIndexOrThrow("routine_history");
      final int _cursorIndexOfIsReminderOn = _cursor.getColumnIndexOrThrow("is_reminder_on");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminder_type");
      final int _cursorIndexOfIsPaused = _cursor.getColumnIndexOrThrow("is_paused");
      final int _cursorIndexOfLeftTimeSec = _cursor.getColumnIndexOrThrow("left_time_sec");
      final int _cursorIndexOfIsTimerMode = _cursor.getColumnIndexOrThrow("is_timer_mode");
      final List<GoalSchema> _result = new ArrayList<GoalSchema>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoalSchema _item;
        _item = new GoalSchema();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.insertionTime = _cursor.getString(_cursorIndexOfInsertionTime);
        // Booleans here are converted inline with != 0, giving the same values as the methods that
        // go through temporary locals.
        _item.isActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        _item.targetTime = _cursor.getString(_cursorIndexOfTargetTime);
        _item.endTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _item.numSubgoals = _cursor.getInt(_cursorIndexOfNumSubgoals);
        _item.completed = _cursor.getInt(_cursorIndexOfCompleted) != 0;
        _item.redefined = _cursor.getInt(_cursorIndexOfRedefined) != 0;
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        _item.isRoutine = _cursor.getInt(_cursorIndexOfIsRoutine) != 0;
        _item.routineType = _cursor.getInt(_cursorIndexOfRoutineType);
        _item.routineTime = _cursor.getString(_cursorIndexOfRoutineTime);
        _item.routineHistory = _cursor.getString(_cursorIndexOfRoutineHistory);
        _item.isReminderOn = _cursor.getInt(_cursorIndexOfIsReminderOn) != 0;
        _item.reminderType = _cursor.getInt(_cursorIndexOfReminderType);
        _item.isPaused = _cursor.getInt(_cursorIndexOfIsPaused) != 0;
        _item.leftTimeSec = _cursor.getLong(_cursorIndexOfLeftTimeSec);
        _item.is_timer_mode = _cursor.getInt(_cursorIndexOfIsTimerMode) != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Combines the tag filter of getGoalByTag with the same-day window of getAllActiveToday; only
   * goals meeting every condition are returned.
   */
  @Override
  public List<GoalSchema> getGoalByTagToday(String tag) {
    // The time tests match getAllActiveToday: at or after DATETIME('now'), before now plus one day
    // with localtime applied, and on the same local day-of-month. A NULL tag argument or a NULL
    // target_time removes the row.
    final String _sql = "select * from goals g Where g.tag == ? and g.is_completed = 0 AND DATETIME(g.target_time) >= DATETIME('now') and DATETIME(g.target_time) < DATETIME('now', '1 day', 'localtime')  and strftime('%d', DATETIME(g.target_time)) = strftime('%d', DATETIME('now','localtime')) \n order by priority, target_time  desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in getGoalByTag, binding NULL here makes every row fail the tag test.
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInsertionTime = _cursor.getColumnIndexOrThrow("insertion_time");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfTargetTime = _cursor.getColumnIndexOrThrow("target_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfNumSubgoals = _cursor.getColumnIndexOrThrow("num_subgoals");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfRedefined = _cursor.getColumnIndexOrThrow("is_redefined");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfIsRoutine = _cursor.getColumnIndexOrThrow("is_routine");
      final int _cursorIndexOfRoutineType = _cursor.getColumnIndexOrThrow("routine_type");
      final int _cursorIndexOfRoutineTime = _cursor.getColumnIndexOrThrow("routine_time");
      final int _cursorIndexOfRoutineHistory = _cursor.getColumnIndexOrThrow("routine_history");
      final int _cursorIndexOfIsReminderOn = _cursor.getColumnIndexOrThrow("is_reminder_on");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminder_type");
      final int _cursorIndexOfIsPaused = _cursor.getColumnIndexOrThrow("is_paused");
      final int _cursorIndexOfLeftTimeSec = _cursor.getColumnIndexOrThrow("left_time_sec");
      final int _cursorIndexOfIsTimerMode = _cursor.getColumnIndexOrThrow("is_timer_mode");
      // No goal for this tag today gives an empty list, not null.
      final List<GoalSchema> _result = new ArrayList<GoalSchema>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoalSchema _item;
        _item = new GoalSchema();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.insertionTime = _cursor.getString(_cursorIndexOfInsertionTime);
        final boolean _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        _item.isActive = _tmpIsActive;
        _item.targetTime = _cursor.getString(_cursorIndexOfTargetTime);
        _item.endTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _item.numSubgoals = _cursor.getInt(_cursorIndexOfNumSubgoals);
        final boolean _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted) != 0;
        _item.completed = _tmpCompleted;
        final boolean _tmpRedefined;
        _tmpRedefined = _cursor.getInt(_cursorIndexOfRedefined) != 0;
        _item.redefined = _tmpRedefined;
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        final boolean _tmpIsRoutine;
        _tmpIsRoutine = _cursor.getInt(_cursorIndexOfIsRoutine) != 0;
        _item.isRoutine = _tmpIsRoutine;
        _item.routineType = _cursor.getInt(_cursorIndexOfRoutineType);
        _item.routineTime = _cursor.getString(_cursorIndexOfRoutineTime);
        _item.routineHistory = _cursor.getString(_cursorIndexOfRoutineHistory);
        final boolean _tmpIsReminderOn;
        _tmpIsReminderOn = _cursor.getInt(_cursorIndexOfIsReminderOn) != 0;
        _item.isReminderOn = _tmpIsReminderOn;
        _item.reminderType = _cursor.getInt(_cursorIndexOfReminderType);
        final boolean _tmpIsPaused;
        _tmpIsPaused = _cursor.getInt(_cursorIndexOfIsPaused) != 0;
        _item.isPaused = _tmpIsPaused;
        _item.leftTimeSec = _cursor.getLong(_cursorIndexOfLeftTimeSec);
        final boolean _tmpIs_timer_mode;
        _tmpIs_timer_mode = _cursor.getInt(_cursorIndexOfIsTimerMode) != 0;
        _item.is_timer_mode = _tmpIs_timer_mode;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one count per row of the tags table, ordered by tag priority ascending, each being the
   * number of uncompleted goals that use that tag.
   */
  @Override
  public List<Integer> getNumGoalsPerTag() {
    // Subquery b lists every tag; subquery a counts uncompleted goals grouped by tag, joining each
    // goal to the tag row whose id equals the goal's tag value. The LEFT JOIN keeps tags with no
    // matching goals, which therefore get a NULL cnt. Example: tag A at priority 0 with two open
    // goals and tag B at priority 1 with none give the list [2, null].
    final String _sql = "select a.cnt from (select id, priority, 0 from tags t1) b\nleft JOIN (SELECT tag, t.priority, count( * ) AS cnt FROM goals g, tags t \nWHERE g.tag = t.id AND g.is_completed = 0 \nGROUP BY tag) a on a.tag=b.id\norder by b.priority asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list has one entry per tag row, so its length equals the number of tags even when no
      // goals exist.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // A NULL cnt from the left join becomes a null Integer rather than 0, so callers must
        // handle null before unboxing.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same per-tag counts as getNumGoalsPerTag, but only goals whose target time falls in the
   * current local day window are counted.
   */
  @Override
  public List<Integer> getNumGoalsPerTagToday() {
    // The inner counting query adds the same three time tests used by getAllActiveToday; tags with
    // no qualifying goal today still appear, with a NULL count, because of the LEFT JOIN from the
    // full tag list.
    final String _sql = "select a.cnt from (select id, priority, 0 from tags t1) b\nleft JOIN (SELECT tag, t.priority, count( * ) AS cnt FROM goals g, tags t \nWHERE g.tag = t.id AND g.is_completed = 0 AND DATETIME(g.target_time) >= DATETIME('now')and DATETIME(g.target_time) < DATETIME('now', '1 day', 'localtime') and strftime('%d', DATETIME(g.target_time)) = strftime('%d', DATETIME('now','localtime')) \nGROUP BY tag) a on a.tag=b.id\norder by b.priority asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // As in getNumGoalsPerTag, tags without goals today produce null entries, not zeros.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every goal whose reminder flag is set, with no filter on completion or pause state.
   */
  @Override
  public List<GoalSchema> getRemindedGoals() {
    // There is no ORDER BY, so the list order is unspecified; completed, paused and inactive goals
    // with reminders on are all included.
    final String _sql = "select * from goals g Where g.is_reminder_on == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInsertionTime = _cursor.getColumnIndexOrThrow("insertion_time");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfTargetTime = _cursor.getColumnIndexOrThrow("target_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfNumSubgoals = _cursor.getColumnIndexOrThrow("num_subgoals");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfRedefined = _cursor.getColumnIndexOrThrow("is_redefined");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfIsRoutine = _cursor.getColumnIndexOrThrow("is_routine");
      final int _cursorIndexOfRoutineType = _cursor.getColumnIndexOrThrow("routine_type");
      final int _cursorIndexOfRoutineTime = _cursor.getColumnIndexOrThrow("routine_time");
      final int _cursorIndexOfRoutineHistory = _cursor.getColumnIndexOrThrow("routine_history");
      final int _cursorIndexOfIsReminderOn = _cursor.getColumnIndexOrThrow("is_reminder_on");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminder_type");
      final int _cursorIndexOfIsPaused = _cursor.getColumnIndexOrThrow("is_paused");
      final int _cursorIndexOfLeftTimeSec = _cursor.getColumnIndexOrThrow("left_time_sec");
      final int _cursorIndexOfIsTimerMode = _cursor.getColumnIndexOrThrow("is_timer_mode");
      // When no goal has a reminder set, the method returns an empty list.
      final List<GoalSchema> _result = new ArrayList<GoalSchema>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoalSchema _item;
        _item = new GoalSchema();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.insertionTime = _cursor.getString(_cursorIndexOfInsertionTime);
        _item.isActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        _item.targetTime = _cursor.getString(_cursorIndexOfTargetTime);
        _item.endTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _item.numSubgoals = _cursor.getInt(_cursorIndexOfNumSubgoals);
        _item.completed = _cursor.getInt(_cursorIndexOfCompleted) != 0;
        _item.redefined = _cursor.getInt(_cursorIndexOfRedefined) != 0;
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        _item.isRoutine = _cursor.getInt(_cursorIndexOfIsRoutine) != 0;
        _item.routineType = _cursor.getInt(_cursorIndexOfRoutineType);
        _item.routineTime = _cursor.getString(_cursorIndexOfRoutineTime);
        _item.routineHistory = _cursor.getString(_cursorIndexOfRoutineHistory);
        final boolean _tmpIsReminderOn;
        _tmpIsReminderOn = _cursor.getInt(_cursorIndexOfIsReminderOn) != 0;
        _item.isReminderOn = _tmpIsReminderOn;
        _item.reminderType = _cursor.getInt(_cursorIndexOfReminderType);
        final boolean _tmpIsPaused;
        _tmpIsPaused = _cursor.getInt(_cursorIndexOfIsPaused) != 0;
        _item.isPaused = _tmpIsPaused;
        _item.leftTimeSec = _cursor.getLong(_cursorIndexOfLeftTimeSec);
        final boolean _tmpIs_timer_mode;
        _tmpIs_timer_mode = _cursor.getInt(_cursorIndexOfIsTimerMode) != 0;
        _item.is_timer_mode = _tmpIs_timer_mode;
        // Each row becomes a new GoalSchema carrying its reminder_type and the rest of its fields,
        // for the caller to act on.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
