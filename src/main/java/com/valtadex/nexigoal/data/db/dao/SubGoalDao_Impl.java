/*
 * Saves and loads goal checklist entries on one RoomDatabase. insertAll writes a list through an
 * insert-or-replace adapter, deleteSubgoals removes every entry of one goal with a shared prepared
 * statement, and getSubGoalsByGoalId reads one goal's entries back as SubGoalSchema objects.
 * insertAll only adds rows or replaces them by id, so rows whose ids are missing from a new list
 * survive it. Replacing a goal's whole checklist therefore takes deleteSubgoals first and
 * insertAll after.
 */
package com.valtadex.nexigoal.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valtadex.nexigoal.data.db.schemas.SubGoalSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps SubGoalSchema rows to and from the SubGoals table. Each write runs in its own transaction,
 * and each read closes its cursor and releases its query in finally.
 */
@SuppressWarnings("unchecked")
public final class SubGoalDao_Impl implements SubGoalDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SubGoalSchema> __insertionAdapterOfSubGoalSchema;

  /**
   * Shared compiled DELETE, acquired and released by each deleteSubgoals call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSubgoals;

  public SubGoalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubGoalSchema = new EntityInsertionAdapter<SubGoalSchema>(__db) {
      @Override
      public String createQuery() {
        // Ids follow "<goalId>_<index>", so saving a list again replaces the rows with the same
        // ids instead of failing.
        return "INSERT OR REPLACE INTO `SubGoals`(`id`,`goalId`,`position`,`title`,`is_checked`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubGoalSchema value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        // goalId is a Long that may be null; null is written as SQL NULL, and getSubGoalsByGoalId
        // reads NULL back as null.
        if (value.goalId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.goalId);
        }
        // position is a primitive int, so it is always bound, and an unset one is stored as 0.
        stmt.bindLong(3, value.position);
        if (value.title == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.title);
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        _tmp = value.isChecked ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__preparedStmtOfDeleteSubgoals = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM subgoals WHERE goalId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<SubGoalSchema> subGoals) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction.
      __insertionAdapterOfSubGoalSchema.insert(subGoals);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSubgoals(long goalId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubgoals.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, goalId);
    // If the delete throws, the transaction ends without being marked successful and is rolled
    // back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, so a failed delete still frees the statement for the next call.
      __preparedStmtOfDeleteSubgoals.release(_stmt);
    }
  }

  @Override
  public List<SubGoalSchema> getSubGoalsByGoalId(long goalId) {
    // Position order matters: the goal screen rebuilds positions and ids from the list order.
    final String _sql = "SELECT * FROM subgoals WHERE goalId = ? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Rows stored with a NULL goalId never equal the bound value, so this query never returns
    // them.
    _statement.bindLong(_argIndex, goalId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGoalId = _cursor.getColumnIndexOrThrow("goalId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIsChecked = _cursor.getColumnIndexOrThrow("is_checked");
      // Sized to the row count; no match gives an empty list, never null.
      final List<SubGoalSchema> _result = new ArrayList<SubGoalSchema>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubGoalSchema _item;
        _item = new SubGoalSchema();
        _item.id = _cursor.getString(_cursorIndexOfId);
        // Checked first because getLong would not tell a NULL apart from 0.
        if (_cursor.isNull(_cursorIndexOfGoalId)) {
          _item.goalId = null;
        } else {
          _item.goalId = _cursor.getLong(_cursorIndexOfGoalId);
        }
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
        // Any nonzero value reads as checked, which matches the 1 or 0 written by bind.
        _item.isChecked = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
