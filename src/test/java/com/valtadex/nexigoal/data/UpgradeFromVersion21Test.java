/*
 * Builds a database file by hand at an old schema version with one goal row, then lets DataManager
 * open it and checks that the goal survives the migration. Each test first retires the database
 * that the app's own first launch created, so that the next DataManager.getInstance() opens the
 * hand-made file. The second test runs that migration under an Arabic default locale and checks
 * that the tag list is complete.
 */
package com.valtadex.nexigoal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.AppTestBase;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.models.Goal;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

/** Opening a database of schema version 21 migrates it to 22 and keeps its goals. */
public class UpgradeFromVersion21Test extends AppTestBase {

    @Test
    public void aVersion21DatabaseIsMigratedNotWiped() throws Exception {
        // The first launch has already created and seeded its own database at the same path;
        // without this step the live singleton would keep serving that data.
        dropFirstLaunchDatabase();

        File path = App.getContext().getDatabasePath("nexigoal_db");
        // Writing through SQLiteDatabase directly, and not through DataManager, leaves the file
        // with exactly the tables created below.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE IF NOT EXISTS `Goals` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `insertion_time` TEXT, `is_active` INTEGER NOT NULL, `target_time` TEXT, `end_time` TEXT, `title` TEXT, `priority` INTEGER NOT NULL, `num_subgoals` INTEGER NOT NULL, `is_completed` INTEGER NOT NULL, `is_redefined` INTEGER NOT NULL, `tag` TEXT, `is_routine` INTEGER NOT NULL, `routine_type` INTEGER NOT NULL, `routine_time` TEXT, `routine_history` TEXT, `is_reminder_on` INTEGER NOT NULL, `reminder_type` INTEGER NOT NULL, `is_paused` INTEGER NOT NULL, `left_time_sec` INTEGER NOT NULL, `is_timer_mode` INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE IF NOT EXISTS `SubGoals` (`id` TEXT NOT NULL, `goalId` INTEGER, `position` INTEGER NOT NULL, `title` TEXT, `is_checked` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE IF NOT EXISTS `DayToGoals` (`id` TEXT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `amount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE IF NOT EXISTS `Tags` (`id` TEXT NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE IF NOT EXISTS `Configuration` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
        // The id column is left out, so AUTOINCREMENT gives this first row id 1, which getGoal(1)
        // reads back; every NOT NULL column gets a value.
        old.execSQL("INSERT INTO Goals (insertion_time, is_active, target_time, title, priority, num_subgoals, is_completed, is_redefined, tag,"
                + " is_routine, routine_type, is_reminder_on, reminder_type, is_paused, left_time_sec, is_timer_mode)"
                + " VALUES (?, 1, ?, ?, 2, 0, 0, 0, ?, 0, 0, 0, 0, 0, 0, 0)",
                new Object[]{"2020-01-01 10:00:00", "2099-01-01 10:00:00", "Kept goal", "Work"});
        // setVersion sets SQLite's user_version, which an open helper compares with its own
        // version, so the next open takes the upgrade path.
        old.setVersion(21);
        // The file must be closed before DataManager opens it.
        old.close();

        // single_instance was cleared, so getInstance builds a new DataManager on this file; the
        // call runs off the main thread, as the app's database calls must.
        Goal goal = inBackground(() -> DataManager.getInstance().getGoal(1));
        assertNotNull(goal);
        assertEquals("Kept goal", goal.getTitle());
        // A fresh install ends up with two timers (see dropFirstLaunchDatabase); a migrated file
        // is expected to have none.
        assertTrue(inBackground(() -> DataManager.getInstance().getTimers()).isEmpty());
    }

    @Test
    public void aVersion13DatabaseIsMigratedOnADeviceWithOtherDigits() throws Exception {
        dropFirstLaunchDatabase();

        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(App.getContext().getDatabasePath("nexigoal_db"), null);
        // This goals table has no routine, reminder, pause or timer columns, and there is a
        // Priorities table but no Tags or Configuration table, so the migration has more to add
        // than from version 21.
        old.execSQL("CREATE TABLE `Goals` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `insertion_time` TEXT, `is_active` INTEGER NOT NULL, `target_time` TEXT, `end_time` TEXT, `title` TEXT, `priority` INTEGER NOT NULL, `num_subgoals` INTEGER NOT NULL, `is_completed` INTEGER NOT NULL, `is_redefined` INTEGER NOT NULL, `tag` TEXT)");
        old.execSQL("CREATE TABLE `SubGoals` (`id` TEXT NOT NULL, `goalId` INTEGER, `position` INTEGER NOT NULL, `title` TEXT, `is_checked` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `DayToGoals` (`id` TEXT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `amount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `Priorities` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("INSERT INTO Goals (insertion_time, is_active, target_time, title, priority, num_subgoals, is_completed, is_redefined, tag)"
                + " VALUES (?, 1, ?, ?, 2, 0, 0, 0, ?)", new Object[]{"2020-01-01 10:00:00", "2099-01-01 10:00:00", "Kept goal", "Work"});
        old.setVersion(13);
        old.close();

        // The device shows numbers in Arabic-Indic digits.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            assertEquals("Kept goal", inBackground(() -> DataManager.getInstance().getGoal(1)).getTitle());
            // The migration is expected to leave one tag for each entry of R.array.tags.
            assertEquals(App.getContext().getResources().getStringArray(R.array.tags).length,
                    inBackground(() -> DataManager.getInstance().getTags()).size());
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails.
            Locale.setDefault(locale);
        }
    }

    /** Puts the first launch's database aside, once its own setup has finished. */
    private static void dropFirstLaunchDatabase() throws Exception {
        // Two timers means the first launch's seeding has finished, so none of it is still running
        // when the file is deleted.
        waitFor(() -> inBackground(() -> DataManager.getInstance().getTimers().size()) == 2);
        DataManager.getInstance().getDb().close();
        // Clearing the private static singleton makes the next getInstance open the database
        // afresh.
        Field single = DataManager.class.getDeclaredField("single_instance");
        single.setAccessible(true);
        single.set(null, null);
        App.getContext().deleteDatabase("nexigoal_db");
    }
}
