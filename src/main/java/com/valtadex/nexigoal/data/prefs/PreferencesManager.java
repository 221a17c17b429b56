/*
 * Reads and writes app settings in one private SharedPreferences file through static methods that
 * fetch that file from App.getContext() on every call. It covers view flags, numeric limits with
 * built-in defaults, the last tab, last activity and extra id, an earned due date kept as a
 * formatted string, and a completion counter that wraps around. Writes go through apply(), which
 * updates memory at once and saves to disk in the background. The three visibility setter/getter
 * pairs skip their work when there is no context; the other methods expect a context to exist.
 */
package com.valtadex.nexigoal.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.utils.Formatter;

import java.util.Date;

public class PreferencesManager {

    private SharedPreferences.Editor mEditor;

    private static final String PREFS_NAME = "NEXIGOAL_PREFERENCES";

    /**
     * Does nothing when App has no context, so the flag is silently not saved.
     */
    public static void setCalendarSelection(boolean isCalendarSelection) {

        Context context = App.getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isCalendarSelection", isCalendarSelection);
            editor.apply();
        }
    }

    /**
     * Defaults to true when never stored, but returns false when there is no context at all.
     */
    public static boolean isCalendarSelection() {
        if (App.getContext() != null) {
            SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getBoolean("isCalendarSelection", true);
        } else {
            return false;
        }
    }

    public static void setHelperRoutineVisibility(boolean isHelperRoutineVisibility) {

        Context context = App.getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            // The key reads as a setter name; isHelperRoutineVisibile must use the same string to
            // see this value.
            editor.putBoolean("setHelperRoutineVisibility", isHelperRoutineVisibility);
            editor.apply();
        }
    }

    public static boolean isHelperRoutineVisibile() {
        if (App.getContext() != null) {
            SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getBoolean("setHelperRoutineVisibility", true);
        } else {
            return false;
        }
    }

    /**
     * Same pattern as the routine helper flag, under its own key.
     */
    public static void setHelperGoalsVisibility(boolean isHelperGoalsVisibility) {

        Context context = App.getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("setHelperGoalsVisibility", isHelperGoalsVisibility);
            editor.apply();
        }
    }

    /**
     * Returns true if never set, false without a context.
     */
    public static boolean isHelperGoalsVisibile() {
        if (App.getContext() != null) {
            SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getBoolean("setHelperGoalsVisibility", true);
        } else {
            return false;
        }
    }

    /**
     * Fallbacks returned when the numGoalsLimit and titleCharLimit keys are absent from the file.
     */
    private static final int NUM_GOALS_LIMIT = 50;
    private static final int TITLE_CHAR_LIMIT = 200;

    /**
     * Dereferences App.getContext() directly, so a context must be available before calling.
     */
    public static int getNumGoalsLimit() {
        SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("numGoalsLimit", NUM_GOALS_LIMIT);
    }

    public static int getTitleCharLimit() {
        SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("titleCharLimit", TITLE_CHAR_LIMIT);
    }

    /**
     * Stored under lastSelectedTab; nothing in this class reads it back.
     */
    public static void setLastSelectedTab(int index) {
        SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastSelectedTab", index);
        editor.apply();
    }

    /**
     * Returns null when no last activity has been stored.
     */
    public static String getLastActivity() {
        SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("lastActivity", null);
    }

    /**
     * Returns -1 when no id has been stored.
     */
    public static long getExtraActivityId() {
        SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong("extraActivityId", -1);
    }

    /**
     * Yields null when the date was never saved; otherwise parses the string that setEarnedDueDate
     * wrote.
     */
    public static Date getEarnedDueDate() {
        SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String dateString = prefs.getString("earnedDueDate", null);
        if (dateString != null) {
            return Formatter.parseDate(dateString);
        } else {
            return null;
        }
    }

    /**
     * Stores the date as text from Formatter.getDateFormat so getEarnedDueDate can parse it back
     * with Formatter.parseDate.
     */
    public static void setEarnedDueDate(Date date) {
        String dateString = Formatter.getDateFormat(date);
        SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("earnedDueDate", dateString);
        editor.apply();
    }

    /**
     * Package-private cap after which the completion counter wraps.
     */
    static final int LIMIT_NUM_COMPLETED = 100;

    public static int getNumCompleted() {
        SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("numCompleted", 0);
    }

    /**
     * Counts from 1 up to LIMIT_NUM_COMPLETED and then starts again: a stored 99 becomes 100, and
     * a stored 100 is reset to 0 and saved as 1. The read and the write are separate steps.
     */
    public static void incrementNumCompleted() {
        int numCompleted = getNumCompleted();
        if (numCompleted >= LIMIT_NUM_COMPLETED) {
            numCompleted = 0;
        }

        SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("numCompleted", numCompleted + 1);
        editor.apply();
    }
}
