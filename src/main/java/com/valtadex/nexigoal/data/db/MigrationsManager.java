/*
 * Holds the schema steps from version 12 up to 22, each a Migration that runs SQL against the open
 * database. When these are registered, Room applies them in version order, and the resulting
 * tables must match the layouts checked in validateMigration.
 */
package com.valtadex.nexigoal.data.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MigrationsManager {

    /**
     * The CREATE has no IF NOT EXISTS, so this step needs the table to be absent at version 12.
     */
    public final static Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `DayToGoals` (`id` TEXT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `amount` INTEGER NOT NULL,PRIMARY KEY(`id`))");
        }
    };

    public final static Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `Tags` (`id` TEXT NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // Tag ids come from a string-array resource, and each tag's priority is its index in
            // that array.
            List<String> tagIds = Arrays.asList(App.getContext().getResources().getStringArray(R.array.tags));
            String command = "INSERT INTO `Tags` (id, priority) values ";
            // Every tag except the last gets a trailing comma, and the last is added after the
            // loop with a semicolon. For ids x, y and z the command ends ('x', 0),('y', 1),('z',
            // 2); and an empty array makes get(-1) throw.
            for (int i = 0; i < tagIds.size() - 1; i++) {
                command += String.format(Locale.US, "('%s', %d)," , tagIds.get(i), i);
            }
            command += String.format(Locale.US, "('%s', %d);", tagIds.get(tagIds.size() - 1), tagIds.size() - 1);
            database.execSQL(command);
        }
    };

    public final static Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            List<String> tagIds = Arrays.asList(App.getContext().getResources().getStringArray(R.array.tags));
            String command = "INSERT INTO `Tags` (id, priority) values ";
            for (int i = 0; i < tagIds.size() - 1; i++) {
                command += String.format(Locale.US, "('%s', %d)," , tagIds.get(i), i);
            }
            command += String.format(Locale.US, "('%s', %d);", tagIds.get(tagIds.size() - 1), tagIds.size() - 1);
            // Deleting first keeps duplicate text ids out of the primary key and resets every
            // priority to array order.
            database.execSQL("DELETE from `Tags`");
            database.execSQL(command);
        }
    };

    public final static Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // NOT NULL columns added with ALTER need a default, so existing rows get 0.
            // routine_time stays nullable, matching validateMigration.
            database.execSQL("ALTER TABLE `Goals` ADD COLUMN is_routine INTEGER default 0 NOT NULL");
            database.execSQL("ALTER TABLE `Goals` ADD COLUMN routine_type INTEGER default 0 NOT NULL");
            database.execSQL("ALTER TABLE `Goals` ADD COLUMN routine_time TEXT");
            // Priorities is not in the current schema, and DROP without IF EXISTS needs the table
            // to exist at version 15.
            database.execSQL("DROP TABLE `Priorities`");
        }
    };

    public final static Migration MIGRATION_16_17 = new Migration(16, 17) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `Goals` ADD COLUMN is_reminder_on INTEGER default 0 NOT NULL");
            database.execSQL("ALTER TABLE `Goals` ADD COLUMN reminder_type INTEGER default 0 NOT NULL");
        }
    };

    public final static Migration MIGRATION_17_18 = new Migration(17, 18) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `Goals` ADD COLUMN is_paused INTEGER default 0 NOT NULL");
            database.execSQL("ALTER TABLE `Goals` ADD COLUMN left_time_sec INTEGER default 0 NOT NULL");
        }
    };

    public final static Migration MIGRATION_18_19 = new Migration(18, 19) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `Goals` ADD COLUMN is_timer_mode INTEGER default 0 NOT NULL");
        }
    };

    public final static Migration MIGRATION_19_20 = new Migration(19, 20) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Added nullable with no default, so existing goals read routine_history as null.
            database.execSQL("ALTER TABLE `Goals` ADD COLUMN routine_history TEXT");
        }
    };

    public final static Migration MIGRATION_20_21 = new Migration(20, 21) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `Configuration` (`key` TEXT NOT NULL, `value` TEXT ,PRIMARY KEY(`key`))");
        }
    };

    public final static Migration MIGRATION_21_22 = new Migration(21, 22) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Identical to the Timers statement in createAllTables, so upgraded and new files pass
            // the same check.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Timers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `position` INTEGER NOT NULL, `title` TEXT, `is_checked` INTEGER NOT NULL, `is_running` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `image_res_name` TEXT, `end_time` TEXT, `left_time_sec` INTEGER NOT NULL, `alarm_type` INTEGER NOT NULL, `num_sessions` INTEGER NOT NULL, `sessions_status` TEXT)");
        }
    };

}
