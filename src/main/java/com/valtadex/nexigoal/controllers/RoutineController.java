/*
 * Computes when a recurring goal is next due, every day, on a given weekday, on the last day of
 * each month or on 31 December, and computes success percentages from a goal's routine history.
 * The due-date method starts from the later of the given start and now, places that date at the
 * routine's clock time, then moves it forward by the rule for the chosen option. The statistics
 * methods count Success entries against all other states inside a time window; the week-on-week
 * figure is built from two week results.
 */
package com.valtadex.nexigoal.controllers;

import android.util.Pair;

import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.State;
import com.valtadex.nexigoal.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class RoutineController {

    /**
     * SUNDAY to SATURDAY use Calendar's DAY_OF_WEEK numbering (1 for Sunday to 7 for Saturday),
     * which the weekday arithmetic depends on; each value also indexes ROUTINE_OPTIONS.
     */
    public static final int DAY = 0;
    public static final int SUNDAY = 1;
    public static final int MONDAY = 2;
    public static final int TUESDAY = 3;
    public static final int WEDNESDAY = 4;
    public static final int THURSDAY = 5;
    public static final int FRIDAY = 6;
    public static final int SATURDAY = 7;
    public static final int MONTH = 8;
    public static final int YEAR = 9;

    public static final String[] ROUTINE_OPTIONS = new String[]{"Every Day", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Every Month", "Every Year"};

    /**
     * The result is never earlier than both now and startTime on the day-based branches; the
     * monthly and yearly branches always move to a month or year end.
     */
    public static Date getNextRoutineTargetTime(Date startTime, String targetDayTimeFormat, int routineDay) {
        Calendar now = new GregorianCalendar();
        Calendar today_targetClock = new GregorianCalendar();
        Date today_targetClockDate = TimeUtils.getDateAtTime(now.getTime(), targetDayTimeFormat).getTime();
        today_targetClock.setTime(today_targetClockDate);

        Calendar startTimeCal = new GregorianCalendar();
        startTimeCal.setTime(startTime);
        // A start time in the past is raised to now, so the result is never scheduled in the past.
        if (startTimeCal.getTime().before(now.getTime())) {
            startTimeCal.setTime(now.getTime());
        }

        Calendar gcal = new GregorianCalendar();
        gcal.setTime(TimeUtils.getDateAtTime(startTimeCal.getTime(), targetDayTimeFormat).getTime());
        // For a daily routine, a clock time already passed today moves to tomorrow. With now at
        // 18:00 and a 08:00 routine, the result is 08:00 the next day.
        if (routineDay == DAY) {
            if (gcal.getTime().before(now.getTime()) || gcal.getTime().before(startTimeCal.getTime())) {
                gcal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        else if (isDayWeek(routineDay)) {

            // Days until the target weekday, using Calendar numbering (1=Sunday ... 7=Saturday)
            int dayOfWeek = gcal.get(Calendar.DAY_OF_WEEK);
            // For example, with dayOfWeek = 4 (Wednesday) and routineDay = MONDAY (2), daysAhead is
            // (7 - 4 + 2) % 7 = 5, which lands on Monday.
            int daysAhead = (7 - dayOfWeek + routineDay) % 7;
            // Same weekday but the target time has already passed: move a full week ahead
            if (daysAhead == 0 && gcal.getTime().before(startTimeCal.getTime())) {
                daysAhead = 7;
            }

            gcal.add(Calendar.DAY_OF_YEAR, daysAhead);
        }
        else if (routineDay == MONTH) {

            // The monthly target is the month's last day. If the date is already that day, even if
            // the time is still ahead, it moves to the last day of next month: 15 Feb 2023 gives
            // 28 Feb, and 28 Feb gives 31 Mar.
            int dayOfMonth = gcal.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (dayOfMonth > gcal.get(Calendar.DAY_OF_MONTH)) {
                gcal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
            else {
                // Adding a month first and then setting the actual maximum handles months of
                // different lengths, since 31 Jan plus one month is clamped into February before
                // the day is set.
                gcal.add(Calendar.MONTH, 1);
                gcal.set(Calendar.DAY_OF_MONTH, gcal.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        }
        else {
            // The year-end date is 31 Dec of the start's year, at the routine time.
            Calendar endOfYearCalendar = new GregorianCalendar();
            endOfYearCalendar.setTime(gcal.getTime());
            endOfYearCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
            endOfYearCalendar.set(Calendar.DAY_OF_MONTH, endOfYearCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            // If end of year is after target time, take end of year date
            // Otherwise, take the end of the next year
            if (gcal.getTime().getTime() < endOfYearCalendar.getTime().getTime()) {
                gcal.setTime(endOfYearCalendar.getTime());
            }
            else {
                // Reached when the date is already 31 December at or after the routine time, so
                // the target becomes 31 December of the following year.
                gcal.add(Calendar.YEAR, 1);
                gcal.set(Calendar.MONTH, Calendar.DECEMBER);
                gcal.set(Calendar.DAY_OF_MONTH, gcal.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        }

        return gcal.getTime();
    }

    /**
     * Returns the percentage of Success records in one week, where weekBack 0 is the current week
     * and 1 the week before. Any state other than Success counts as missed, and a week with no
     * records gives 0.
     */
    public static double calcWeekStatistics(Goal goal, int weekBack) {
        if (goal == null) {
            return 0;
        }

        Calendar calendar = Calendar.getInstance();

        // The week starts at midnight of the locale's first day of the week and ends at midnight
        // seven days later. The start is inclusive and the end exclusive.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Steps whole weeks back from the current week's start, so weekBack 2 covers the week two
        // weeks ago.
        calendar.add(Calendar.DATE, -7 * weekBack);
        Date weekStartDate = calendar.getTime();

        calendar.add(Calendar.DATE, 7);
        Date weekEndDate = calendar.getTime();

        int doneCounter = 0;
        int misDoneCounter = 0;
        for (Map.Entry<Date, Pair<State, Integer>> recordValue : goal.getRoutineHistoryMap().entrySet()) {
            Date recordDate = recordValue.getKey();
            // Keeps only records with weekStartDate <= date < weekEndDate, so a record at the next
            // week's midnight belongs to that next week.
            if (recordDate.before(weekStartDate) || !recordDate.before(weekEndDate)) {
                continue;
            }

            if (recordValue.getValue().first.equals(State.Success)) {
                doneCounter++;
            }
            else {
                misDoneCounter++;
            }
        }
        if (doneCounter == 0 && misDoneCounter == 0) {
            return 0;
        }

        // Example: 3 successes and 1 miss give 300 / 4 = 75.0.
        return (((double)doneCounter)*100)/(doneCounter + misDoneCounter);
    }

    public static double calcWeekVSLastWeekStatistics(Goal goal) {
        double thisWeek = RoutineController.calcWeekStatistics(goal, 0);
        double lastWeek = RoutineController.calcWeekStatistics(goal, 1);

        // A week at 0 percent is treated like a week with no records, so either case gives a
        // difference of 0. Otherwise the result is in percentage points: 80 this week and 60 last
        // week give 20.
        if (thisWeek == 0 || lastWeek == 0) {
            return 0;
        }

        return thisWeek - lastWeek;
    }

    public static double calcMonthlyStatistics(Goal goal) {
        if (goal == null) {
            return 0;
        }

        Calendar now = Calendar.getInstance();

        int doneCounter = 0;
        int misDoneCounter = 0;
        for (Map.Entry<Date, Pair<State, Integer>> recordValue : goal.getRoutineHistoryMap().entrySet()) {
            Date recordDate = recordValue.getKey();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(recordDate);
            // Both month and year must match now, so the same month of an earlier year is
            // excluded.
            if (calendar.get(Calendar.MONTH) != now.get(Calendar.MONTH) ||
                calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
                continue;
            }

            if (recordValue.getValue().first.equals(State.Success)) {
                doneCounter++;
            }
            else {
                misDoneCounter++;
            }
        }
        if (doneCounter == 0 && misDoneCounter == 0) {
            return 0;
        }

        return (((double)doneCounter)*100)/(doneCounter + misDoneCounter);
    }

    public static String getRoutineText(int routineOption) {
        if (routineOption < 0 || routineOption >= ROUTINE_OPTIONS.length) {
            return null;
        }
        // Weekday labels gain a prefix, so MONDAY gives "Every Monday", while the other options
        // already read "Every Day", "Every Month" and "Every Year".
        if (isDayWeek(routineOption)) {
            return String.format("Every %s", ROUTINE_OPTIONS[routineOption]);
        }
        return ROUTINE_OPTIONS[routineOption];
    }

    /**
     * True only for the seven weekday constants, 1 through 7.
     */
    private static boolean isDayWeek(int routineDay) {
        return routineDay == SUNDAY ||
                routineDay == MONDAY ||
                routineDay == TUESDAY ||
                routineDay == WEDNESDAY ||
                routineDay == THURSDAY ||
                routineDay == FRIDAY ||
                routineDay == SATURDAY;
    }
}
