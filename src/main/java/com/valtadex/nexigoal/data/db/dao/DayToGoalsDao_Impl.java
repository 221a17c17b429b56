package com.valtadex.nexigoal.data.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.valtadex.nexigoal.data.db.schemas.DayToGoalsSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-day goal counts. Nothing writes the DayToGoals table; both queries aggregate the goals
 * table, with id holding the day as "yyyy-MM-dd" and amount the count. year, month and day are
 * left 0 here and filled from id by DataManager.
 */
@SuppressWarnings("unchecked")
public final class DayToGoalsDao_Impl implements DayToGoalsDao {
  private final RoomDatabase __db;

  public DayToGoalsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<DayToGoalsSchema> getNextGoalsByDates() {
    // Open, unpaused goals due today or later, matching what getGoalByDay lists for a day. A goal
    // without a target time gives a NULL id, which DataManager drops.
    final String _sql = "SELECT date(g.target_time) AS id, 0 AS year, 0 AS month, 0 AS day, count(*) AS amount FROM goals g WHERE g.is_completed = 0 AND g.is_paused = 0 AND date(g.target_time) >= date('now','localtime') GROUP BY date(g.target_time) ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  @Override
  public List<DayToGoalsSchema> getLast7DaysAchievements() {
    // Completed goals per end day, from six days ago up to today. DataManager matches the rows by
    // day of month, so the window must stay within seven days.
    final String _sql = "SELECT date(g.end_time) AS id, 0 AS year, 0 AS month, 0 AS day, count(*) AS amount FROM goals g WHERE g.is_completed = 1 AND date(g.end_time) BETWEEN date('now','localtime','-6 days') AND date('now','localtime') GROUP BY date(g.end_time) ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  private List<DayToGoalsSchema> query(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
      final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
      final List<DayToGoalsSchema> _result = new ArrayList<DayToGoalsSchema>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DayToGoalsSchema _item;
        _item = new DayToGoalsSchema();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.year = _cursor.getInt(_cursorIndexOfYear);
        _item.month = _cursor.getInt(_cursorIndexOfMonth);
        _item.day = _cursor.getInt(_cursorIndexOfDay);
        _item.amount = _cursor.getInt(_cursorIndexOfAmount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
