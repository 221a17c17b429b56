/*
 * Maps a goal's reminder option, an index into REMINDER_OPTIONS, to its label and to the moment
 * the reminder should fire, which is the goal's target time minus the chosen offset.
 */
package com.valtadex.nexigoal.controllers;

import com.valtadex.nexigoal.ui.models.Goal;

import java.util.Calendar;

public class ReminderController {

    /**
     * Each value is an index into REMINDER_OPTIONS, so the constants and labels must stay in the
     * same order.
     */
    public static final int ON_TIME = 0;
    public static final int MINUTES_5 = 1;
    public static final int MINUTES_10 = 2;
    public static final int MINUTES_30 = 3;
    public static final int HOUR_1 = 4;
    public static final int DAY = 5;

    public static final String[] REMINDER_OPTIONS = new String[]{"On time", "5 min before", "10 min before",
            "30 min before", "1 hour before", "Day before"};

    public static String getReminderText(int reminderOption) {
        // Out-of-range options give null rather than throwing.
        if (reminderOption < 0 || reminderOption >= REMINDER_OPTIONS.length) {
            return null;
        }
        return REMINDER_OPTIONS[reminderOption];
    }

    public static Calendar getReminderTime(Goal goal) {
        Calendar reminderDate = Calendar.getInstance();
        reminderDate.setTime(goal.getTargetTime());
        // Unknown reminder types share the default branch with ON_TIME and fire at the target
        // time. For a 10:00 target, MINUTES_30 gives 09:30, and DAY gives 10:00 on the previous
        // date.
        switch (goal.getReminderType()) {
            case ON_TIME:
            default:
                break;
            case MINUTES_5:
                reminderDate.add(Calendar.MINUTE, -5);
                break;
            case MINUTES_10:
                reminderDate.add(Calendar.MINUTE, -10);
                break;
            case MINUTES_30:
                reminderDate.add(Calendar.MINUTE, -30);
                break;
            case HOUR_1:
                reminderDate.add(Calendar.HOUR_OF_DAY, -1);
                break;
            case DAY:
                reminderDate.add(Calendar.DATE, -1);
                break;
        }
        return reminderDate;
    }
}
