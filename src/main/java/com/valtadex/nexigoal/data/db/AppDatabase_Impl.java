/*
 * Concrete database that builds the SQLite open helper, defines the six tables and hands out DAO
 * objects. When the helper first opens the file, the delegate either creates every table on a new
 * file, or, after migrations run, compares each live table with the expected column layout and
 * fails on any difference. onOpen records the database and starts the invalidation tracker, which
 * watches the same six tables. Each DAO getter creates its instance on the first call and reuses
 * it after that. clearAllTables empties all six tables inside one transaction.
 */
package com.valtadex.nexigoal.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valtadex.nexigoal.data.db.dao.ConfigurationDao;
import com.valtadex.nexigoal.data.db.dao.ConfigurationDao_Impl;
import com.valtadex.nexigoal.data.db.dao.DayToGoalsDao;
import com.valtadex.nexigoal.data.db.dao.DayToGoalsDao_Impl;
import com.valtadex.nexigoal.data.db.dao.GoalDao;
import com.valtadex.nexigoal.data.db.dao.GoalDao_Impl;
import com.valtadex.nexigoal.data.db.dao.SubGoalDao;
import com.valtadex.nexigoal.data.db.dao.SubGoalDao_Impl;
import com.valtadex.nexigoal.data.db.dao.TagDao;
import com.valtadex.nexigoal.data.db.dao.TagDao_Impl;
import com.valtadex.nexigoal.data.db.dao.TimerDao;
import com.valtadex.nexigoal.data.db.dao.TimerDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile so that the unlocked null check in its getter sees a fully built
  // instance that another thread published.
  private volatile GoalDao _goalDao;

  private volatile SubGoalDao _subGoalDao;

  private volatile DayToGoalsDao _dayToGoalsDao;

  private volatile TagDao _tagDao;

  private volatile ConfigurationDao _configurationDao;

  private volatile TimerDao _timerDao;

  // Wires the schema delegate into a RoomOpenHelper callback and asks the configured factory for a
  // helper. The delegate methods run when the helper first opens the file, not during this call.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 22 is the schema version. RoomOpenHelper compares it with the file's version and then runs
    // createAllTables for a new file, or the migrations followed by validateMigration for an older
    // one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(22) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Goals keeps a nullable AUTOINCREMENT integer key and stores its flags as INTEGER NOT
        // NULL, while the text and time fields are nullable TEXT. This statement has to stay in
        // step with the Goals column map in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Goals` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `insertion_time` TEXT, `is_active` INTEGER NOT NULL, `target_time` TEXT, `end_time` TEXT, `title` TEXT, `priority` INTEGER NOT NULL, `num_subgoals` INTEGER NOT NULL, `is_completed` INTEGER NOT NULL, `is_redefined` INTEGER NOT NULL, `tag` TEXT, `is_routine` INTEGER NOT NULL, `routine_type` INTEGER NOT NULL, `routine_time` TEXT, `routine_history` TEXT, `is_reminder_on` INTEGER NOT NULL, `reminder_type` INTEGER NOT NULL, `is_paused` INTEGER NOT NULL, `left_time_sec` INTEGER NOT NULL, `is_timer_mode` INTEGER NOT NULL)");
        // SubGoals has a text key, and goalId is a plain nullable column with no foreign key, so
        // deleting a goal does not cascade to its subgoals at the database level.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SubGoals` (`id` TEXT NOT NULL, `goalId` INTEGER, `position` INTEGER NOT NULL, `title` TEXT, `is_checked` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DayToGoals` (`id` TEXT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `amount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Tags` (`id` TEXT NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Configuration` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
        // Unlike Goals, Timers declares its AUTOINCREMENT key NOT NULL, which is why its id column
        // is checked as not-null in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Timers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `position` INTEGER NOT NULL, `title` TEXT, `is_checked` INTEGER NOT NULL, `is_running` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `image_res_name` TEXT, `end_time` TEXT, `left_time_sec` INTEGER NOT NULL, `alarm_type` INTEGER NOT NULL, `num_sessions` INTEGER NOT NULL, `sessions_status` TEXT)");
        // The master table holds one row whose stored identity hash must equal the hash passed to
        // RoomOpenHelper; on a later open, a stored hash that matches neither passed hash makes
        // Room reject the file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a5c6fa9fcc0ee29ad60673fbeadd6d8c\")");
      }

      // Drops the six data tables but leaves room_master_table in place. createAllTables then
      // rewrites its row with INSERT OR REPLACE.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Goals`");
        _db.execSQL("DROP TABLE IF EXISTS `SubGoals`");
        _db.execSQL("DROP TABLE IF EXISTS `DayToGoals`");
        _db.execSQL("DROP TABLE IF EXISTS `Tags`");
        _db.execSQL("DROP TABLE IF EXISTS `Configuration`");
        _db.execSQL("DROP TABLE IF EXISTS `Timers`");
      }

      // Runs after createAllTables when the file is first created, forwarding to each registered
      // callback in list order. mCallbacks is null when none were registered.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open. It sets mDatabase first, then sets up the invalidation tracker on this
      // connection, and only then notifies callbacks, so a callback that queries already has
      // change tracking in place.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations. For each table it builds the expected TableInfo and compares it
      // with TableInfo.read from the live file, and the first mismatch throws with both layouts,
      // which stops the open.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 20 equals the number of Goals columns. Each Column takes a name, the
        // declared type, notNull and a primary-key position, where 0 means the column is not part
        // of the key.
        final HashMap<String, TableInfo.Column> _columnsGoals = new HashMap<String, TableInfo.Column>(20);
        // The id key is expected nullable (false) because the CREATE statement omits NOT NULL on
        // this INTEGER PRIMARY KEY. Adding NOT NULL there without changing this entry would fail
        // the check.
        _columnsGoals.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsGoals.put("insertion_time", new TableInfo.Column("insertion_time", "TEXT", false, 0));
        _columnsGoals.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0));
        _columnsGoals.put("target_time", new TableInfo.Column("target_time", "TEXT", false, 0));
        _columnsGoals.put("end_time", new TableInfo.Column("end_time", "TEXT", false, 0));
        _columnsGoals.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsGoals.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0));
        _columnsGoals.put("num_subgoals", new TableInfo.Column("num_subgoals", "INTEGER", true, 0));
        _columnsGoals.put("is_completed", new TableInfo.Column("is_completed", "INTEGER", true, 0));
        _columnsGoals.put("is_redefined", new TableInfo.Column("is_redefined", "INTEGER", true, 0));
        _columnsGoals.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        _columnsGoals.put("is_routine", new TableInfo.Column("is_routine", "INTEGER", true, 0));
        _columnsGoals.put("routine_type", new TableInfo.Column("routine_type", "INTEGER", true, 0));
        _columnsGoals.put("routine_time", new TableInfo.Column("routine_time", "TEXT", false, 0));
        _columnsGoals.put("routine_history", new TableInfo.Column("routine_history", "TEXT", false, 0));
        _columnsGoals.put("is_reminder_on", new TableInfo.Column("is_reminder_on", "INTEGER", true, 0));
        _columnsGoals.put("reminder_type", new TableInfo.Column("reminder_type", "INTEGER", true, 0));
        _columnsGoals.put("is_paused", new TableInfo.Column("is_paused", "INTEGER", true, 0));
        _columnsGoals.put("left_time_sec", new TableInfo.Column("left_time_sec", "INTEGER", true, 0));
        _columnsGoals.put("is_timer_mode", new TableInfo.Column("is_timer_mode", "INTEGER", true, 0));
        // Both sets are empty, so a migration that adds an index or a foreign key to Goals also
        // fails the equality check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoals = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGoals = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGoals = new TableInfo("Goals", _columnsGoals, _foreignKeysGoals, _indicesGoals);
        final TableInfo _existingGoals = TableInfo.read(_db, "Goals");
        // Equality covers the table name, columns, foreign keys and indices. Reading a table that
        // does not exist yields no columns, so a migration that never created a table also fails
        // here.
        if (! _infoGoals.equals(_existingGoals)) {
          throw new IllegalStateException("Migration didn't properly handle Goals(com.valtadex.nexigoal.data.db.schemas.GoalSchema).\n"
                  + " Expected:\n" + _infoGoals + "\n"
                  + " Found:\n" + _existingGoals);
        }
        final HashMap<String, TableInfo.Column> _columnsSubGoals = new HashMap<String, TableInfo.Column>(5);
        _columnsSubGoals.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSubGoals.put("goalId", new TableInfo.Column("goalId", "INTEGER", false, 0));
        _columnsSubGoals.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsSubGoals.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSubGoals.put("is_checked", new TableInfo.Column("is_checked", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubGoals = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubGoals = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubGoals = new TableInfo("SubGoals", _columnsSubGoals, _foreignKeysSubGoals, _indicesSubGoals);
        final TableInfo _existingSubGoals = TableInfo.read(_db, "SubGoals");
        if (! _infoSubGoals.equals(_existingSubGoals)) {
          throw new IllegalStateException("Migration didn't properly handle SubGoals(com.valtadex.nexigoal.data.db.schemas.SubGoalSchema).\n"
                  + " Expected:\n" + _infoSubGoals + "\n"
                  + " Found:\n" + _existingSubGoals);
        }
        final HashMap<String, TableInfo.Column> _columnsDayToGoals = new HashMap<String, TableInfo.Column>(5);
        _columnsDayToGoals.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDayToGoals.put("year", new TableInfo.Column("year", "INTEGER", true, 0));
        _columnsDayToGoals.put("month", new TableInfo.Column("month", "INTEGER", true, 0));
        _columnsDayToGoals.put("day", new TableInfo.Column("day", "INTEGER", true, 0));
        _columnsDayToGoals.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDayToGoals = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDayToGoals = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDayToGoals = new TableInfo("DayToGoals", _columnsDayToGoals, _foreignKeysDayToGoals, _indicesDayToGoals);
        final TableInfo _existingDayToGoals = TableInfo.read(_db, "DayToGoals");
        if (! _infoDayToGoals.equals(_existingDayToGoals)) {
          throw new IllegalStateException("Migration didn't properly handle DayToGoals(com.valtadex.nexigoal.data.db.schemas.DayToGoalsSchema).\n"
                  + " Expected:\n" + _infoDayToGoals + "\n"
                  + " Found:\n" + _existingDayToGoals);
        }
        // Capacity hints follow the column counts, here two. They only size the map and play no
        // part in the comparison.
        final HashMap<String, TableInfo.Column> _columnsTags = new HashMap<String, TableInfo.Column>(2);
        _columnsTags.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTags.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTags = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTags = new TableInfo("Tags", _columnsTags, _foreignKeysTags, _indicesTags);
        final TableInfo _existingTags = TableInfo.read(_db, "Tags");
        if (! _infoTags.equals(_existingTags)) {
          throw new IllegalStateException("Migration didn't properly handle Tags(com.valtadex.nexigoal.data.db.schemas.TagSchema).\n"
                  + " Expected:\n" + _infoTags + "\n"
                  + " Found:\n" + _existingTags);
        }
        final HashMap<String, TableInfo.Column> _columnsConfiguration = new HashMap<String, TableInfo.Column>(2);
        _columnsConfiguration.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsConfiguration.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfiguration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfiguration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfiguration = new TableInfo("Configuration", _columnsConfiguration, _foreignKeysConfiguration, _indicesConfiguration);
        final TableInfo _existingConfiguration = TableInfo.read(_db, "Configuration");
        if (! _infoConfiguration.equals(_existingConfiguration)) {
          throw new IllegalStateException("Migration didn't properly handle Configuration(com.valtadex.nexigoal.data.db.schemas.ConfigurationSchema).\n"
                  + " Expected:\n" + _infoConfiguration + "\n"
                  + " Found:\n" + _existingConfiguration);
        }
        final HashMap<String, TableInfo.Column> _columnsTimers = new HashMap<String, TableInfo.Column>(12);
        // Here id is notNull true, unlike Goals, mirroring the NOT NULL in the Timers CREATE
        // statement. These 12 columns must also match MIGRATION_21_22.
        _columnsTimers.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTimers.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsTimers.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTimers.put("is_checked", new TableInfo.Column("is_checked", "INTEGER", true, 0));
        _columnsTimers.put("is_running", new TableInfo.Column("is_running", "INTEGER", true, 0));
        _columnsTimers.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsTimers.put("image_res_name", new TableInfo.Column("image_res_name", "TEXT", false, 0));
        _columnsTimers.put("end_time", new TableInfo.Column("end_time", "TEXT", false, 0));
        _columnsTimers.put("left_time_sec", new TableInfo.Column("left_time_sec", "INTEGER", true, 0));
        _columnsTimers.put("alarm_type", new TableInfo.Column("alarm_type", "INTEGER", true, 0));
        _columnsTimers.put("num_sessions", new TableInfo.Column("num_sessions", "INTEGER", true, 0));
        _columnsTimers.put("sessions_status", new TableInfo.Column("sessions_status", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimers = new TableInfo("Timers", _columnsTimers, _foreignKeysTimers, _indicesTimers);
        final TableInfo _existingTimers = TableInfo.read(_db, "Timers");
        if (! _infoTimers.equals(_existingTimers)) {
          throw new IllegalStateException("Migration didn't properly handle Timers(com.valtadex.nexigoal.data.db.schemas.TimerSchema).\n"
                  + " Expected:\n" + _infoTimers + "\n"
                  + " Found:\n" + _existingTimers);
        }
      }
    }, "a5c6fa9fcc0ee29ad60673fbeadd6d8c", "c74fb02ec3dabdde6096c0dcb108810e");
    // The helper is built with the configured file name; a null name gives an in-memory database
    // under SupportSQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the same six tables as the schema, because only the tables named here are tracked for
  // change notifications.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Goals","SubGoals","DayToGoals","Tags","Configuration","Timers");
  }

  // Deletes all rows from the six tables in one transaction, so either all are emptied or none
  // are. The schema and the master hash row are kept.
  @Override
  public void clearAllTables() {
    // The deletes block, so calls on the main thread are refused unless main-thread queries were
    // allowed when the database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Goals`");
      _db.execSQL("DELETE FROM `SubGoals`");
      _db.execSQL("DELETE FROM `DayToGoals`");
      _db.execSQL("DELETE FROM `Tags`");
      _db.execSQL("DELETE FROM `Configuration`");
      _db.execSQL("DELETE FROM `Timers`");
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction always ends. If setTransactionSuccessful was not
      // reached, the deletes are rolled back.
      super.endTransaction();
      // A full WAL checkpoint moves logged pages into the main file before VACUUM. The cursor is
      // closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the unlocked read returns fast once the field is set, and the second
  // check inside synchronized(this) stops two racing threads from each building a GoalDao_Impl.
  @Override
  public GoalDao getGoalDao() {
    if (_goalDao != null) {
      return _goalDao;
    } else {
      synchronized(this) {
        if(_goalDao == null) {
          _goalDao = new GoalDao_Impl(this);
        }
        return _goalDao;
      }
    }
  }

  @Override
  public SubGoalDao getSubGoalDao() {
    if (_subGoalDao != null) {
      return _subGoalDao;
    } else {
      synchronized(this) {
        if(_subGoalDao == null) {
          _subGoalDao = new SubGoalDao_Impl(this);
        }
        return _subGoalDao;
      }
    }
  }

  @Override
  public DayToGoalsDao getDayToGoalsDao() {
    if (_dayToGoalsDao != null) {
      return _dayToGoalsDao;
    } else {
      synchronized(this) {
        if(_dayToGoalsDao == null) {
          _dayToGoalsDao = new DayToGoalsDao_Impl(this);
        }
        return _dayToGoalsDao;
      }
    }
  }

  @Override
  public TagDao getTagDao() {
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          _tagDao = new TagDao_Impl(this);
        }
        return _tagDao;
      }
    }
  }

  @Override
  public ConfigurationDao getConfigurationDao() {
    if (_configurationDao != null) {
      return _configurationDao;
    } else {
      synchronized(this) {
        if(_configurationDao == null) {
          _configurationDao = new ConfigurationDao_Impl(this);
        }
        return _configurationDao;
      }
    }
  }

  // Same lazy pattern as the other getters. All of them lock the database object itself, so first
  // calls to different getters also wait on each other.
  @Override
  public TimerDao getTimerDao() {
    if (_timerDao != null) {
      return _timerDao;
    } else {
      synchronized(this) {
        if(_timerDao == null) {
          _timerDao = new TimerDao_Impl(this);
        }
        return _timerDao;
      }
    }
  }
}
