/*
 * Keeps the tag list on one RoomDatabase. insertAll writes a batch through an insert-or-replace
 * adapter, deleteAll empties the table with a shared statement, and getAll reads every tag back
 * sorted by priority. insertAll leaves rows that are not in the new batch in place, so writing a
 * new tag set from scratch takes deleteAll first.
 */
package com.valtadex.nexigoal.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valtadex.nexigoal.data.db.schemas.TagSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps TagSchema rows to and from the Tags table. Each write runs in its own transaction, and each
 * read closes its cursor and releases its query in finally.
 */
@SuppressWarnings("unchecked")
public final class TagDao_Impl implements TagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TagSchema> __insertionAdapterOfTagSchema;

  /**
   * One compiled DELETE reused by every deleteAll call; each call acquires it and releases it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTagSchema = new EntityInsertionAdapter<TagSchema>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE keeps a rerun of the default tag setup from failing on existing names.
        return "INSERT OR REPLACE INTO `Tags`(`id`,`priority`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TagSchema value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        // priority is a primitive int and is always bound; getAll sorts on it, so tags with equal
        // priorities come back in an order SQLite chooses.
        stmt.bindLong(2, value.priority);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tags";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<TagSchema> tags) {
    __db.beginTransaction();
    try {
      // The batch runs in one transaction, so a failure partway leaves none of the list written.
      __insertionAdapterOfTagSchema.insert(tags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, so the next deleteAll can reuse the statement even if this one
      // failed.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TagSchema> getAll() {
    // Same order as GoalDao.getNumGoalsPerTag, which DataManager pairs with this list by index.
    final String _sql = "SELECT * FROM tags ORDER BY priority ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Throws if the tags table lacks an id or priority column, instead of reading from a wrong
      // index.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      // An empty table gives an empty list, never null.
      final List<TagSchema> _result = new ArrayList<TagSchema>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TagSchema _item;
        _item = new TagSchema();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
