/*
 * Implements ConfigurationDao on one RoomDatabase. The constructor prepares an insert adapter and
 * a shared update statement once, and insert and update reuse them on every call, while
 * getConfiguration takes a pooled query each time. insert writes a whole row and replaces a
 * conflicting one instead of failing. update only changes the value of rows whose key already
 * matches, so for a key that is not stored it changes nothing, and insert is needed instead.
 */
package com.valtadex.nexigoal.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valtadex.nexigoal.data.db.schemas.ConfigurationSchema;

/**
 * Maps ConfigurationSchema rows to and from the Configuration key/value table. Each write runs in
 * its own transaction, and each read closes its cursor and releases its query in finally.
 */
@SuppressWarnings("unchecked")
public final class ConfigurationDao_Impl implements ConfigurationDao {
  /**
   * Every statement and query of this DAO runs on this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConfigurationSchema> __insertionAdapterOfConfigurationSchema;

  /**
   * One compiled UPDATE shared by all update calls; each call must acquire it and then release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public ConfigurationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfigurationSchema = new EntityInsertionAdapter<ConfigurationSchema>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Configuration`(`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigurationSchema value) {
        // bindString rejects null, so a null key or value is bound as SQL NULL instead.
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.value);
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The value is the first placeholder and the key the second, the reverse of the method's
        // parameter order.
        final String _query = "UPDATE configuration SET value = ? WHERE `key` = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(ConfigurationSchema config) {
    __db.beginTransaction();
    try {
      // The result is the SQLite rowid of the written row, not its key.
      long _result = __insertionAdapterOfConfigurationSchema.insertAndReturnId(config);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(String key, String value) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    if (value == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, value);
    }
    _argIndex = 2;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    // endTransaction without setTransactionSuccessful rolls back, so an exception in
    // executeUpdateDelete leaves the table unchanged.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released even after a failure, so the next update call can reuse the compiled statement.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public ConfigurationSchema getConfiguration(String key) {
    final String _sql = "SELECT * FROM configuration WHERE `key` = ? LIMIT 1";
    // Takes a query from Room's pool sized for one argument; the release in finally returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Throws if the row lacks a key or value column, rather than reading from a wrong index.
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final ConfigurationSchema _result;
      // No matching key gives null.
      if (_cursor.moveToFirst()) {
        _result = new ConfigurationSchema();
        _result.key = _cursor.getString(_cursorIndexOfKey);
        _result.value = _cursor.getString(_cursorIndexOfValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
