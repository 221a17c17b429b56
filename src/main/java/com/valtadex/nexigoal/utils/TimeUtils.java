/*
 * Stateless date and time helpers built on the default Calendar and time zone, each call making
 * its own Calendar. They cover end-of-day boundaries, minute differences, future checks, readable
 * durations from millisecond counts, joining a date with an "HH:mm" time, and splitting seconds
 * into days, hours, minutes and seconds.
 */
package com.valtadex.nexigoal.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static Date getEndOfToday() {
        return getEndOfDay(Calendar.getInstance().getTime());
    }

    /**
     * Keeps the calendar date in the default time zone and moves the time to 23:59:59.999, the
     * last millisecond of that day.
     */
    public static Date getEndOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime();
    }

    /**
     * Positive when d1 is later. Division truncates toward zero, so a 90-second gap gives 1 and
     * -90 seconds gives -1.
     */
    public static int getMinutesDiff(Date d1, Date d2) {
        long diff = d1.getTime() - d2.getTime();
        return (int) (diff / (60 * 1000));
    }

    //Checks if the date is now or in the future
    public static boolean isFuture(Date date) {
        // The comparison is true when now is before or equal to date, so an instant equal to now
        // counts as future.
        if (date == null) return false;
        Calendar cal = Calendar.getInstance();
        Date now = cal.getTime();

        return now.compareTo(date) <= 0;
    }

    /**
     * Takes a duration in milliseconds and returns the first matching label, checking coarse units
     * first. Example: 10 days gives weeks 1 and months 0, so "Over a week". 40 days gives months 1
     * and weeks 5, so "Over a month". 400 days gives years 1 and months 13, so "Over a year".
     * Zero, negative or sub-second input returns an empty string.
     */
    public static String getTimeShortDiff(long time) {
        String out = "";
        int base_milis = 1000;

        long seconds = time / base_milis;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = time / (base_milis * 86400);
        long weeks = days / 7;
        long months = (days / 30);
        long years = (days / 365);

        if (time > 0) {
            if (years > 1) {
                out = String.format("%s Years", years);
            } else if (years == 1 && months >= 12){
                out = "Over a year";
            } else if (months > 1) {
                out = String.format("%s Months", months);
            } else if (weeks > 4) {
                out = "Over a month";
            } else if (weeks > 1) {
                out = String.format("%s Weeks", weeks);
            }  else if (weeks == 1) {
                out = "Over a week";
            } else if (days == 1) {
                out = "1 day";
            } else if (days > 1) {
                out = String.format("%s days", days);
            } else if (hours == 1) {
                out = String.format("~%s Hour", hours);
            } else if (hours > 1) {
                out = String.format("~%s Hours", hours);
            } else if (minutes == 1) {
                out = String.format("~%s Minute", minutes);
            } else if (minutes > 1) {
                out = String.format("~%s Minutes", minutes);
            } else if (seconds > 1) {
                out = String.format("%s Seconds", seconds);
            } else if (seconds == 1) {
                out = String.format("Oh no!");
            }
        }
        return out;
    }

    /**
     * Splits a millisecond duration into days, hours, minutes and seconds by removing each whole
     * unit in turn. Element 0 lists only the nonzero units, element 1 always lists all four as
     * two-digit fields. Example: 90061000 ms gives " 1day  1hour  1min  1sec" and "01   01   01
     * 01". Negative input returns two empty strings.
     */
    public static String[] getTimeDiff(long time) {
        String out = "";
        String numbers = "";

        if (time >= 0) {

            long days = time / (1000 * 86400);

            numbers += String.format(Locale.getDefault(), "%02d   ", days);

            if (days > 0) {
                if (days == 1) {
                    out += String.format("%2sday ", days);
                } else {
                    out += String.format("%2sdays ", days);
                }
            }

            time -= days * (1000 * 86400);
            long hours = time / (1000 * 3600);

            numbers += String.format(Locale.getDefault(), "%02d   ", hours);

            if (hours > 0) {
                if (hours == 1) {
                    out += String.format("%2shour ", hours);
                } else {
                    out += String.format("%2shours ", hours);
                }
            }

            time -= hours * (1000 * 3600);
            long minutes = (time) / (1000 * 60);

            numbers += String.format(Locale.getDefault(), "%02d   ", minutes);


            if (minutes > 0) {
                out += String.format("%2smin ", minutes);
            }

            time -= minutes * (1000 * 60);
            long seconds = (time) / 1000;

            numbers += String.format(Locale.getDefault(), "%02d", seconds);

            if (seconds > 0) {
                out += String.format("%2ssec", seconds);
            }
        }
        return new String[]{out, numbers};
    }

    /**
     * Takes year, month and day from date and hour and minute from an "HH:mm" string, with seconds
     * set to 0. Milliseconds keep the value of the current clock. Example: "07:30" gives 07:30:00
     * on that date. A string without a colon or with non-numeric parts throws.
     */
    public static Calendar getDateAtTime(Date date, String time) {
        Calendar reminder = Calendar.getInstance();
        reminder.setTime(date);

        Calendar today = Calendar.getInstance();
        today.set(Calendar.YEAR, reminder.get(Calendar.YEAR));
        today.set(Calendar.MONTH, reminder.get(Calendar.MONTH));
        today.set(Calendar.DAY_OF_MONTH, reminder.get(Calendar.DAY_OF_MONTH));

        String[] splitTime = time.split(":");
        int hours = Integer.parseInt(splitTime[0]);
        int minutes = Integer.parseInt(splitTime[1]);
        today.set(Calendar.HOUR_OF_DAY, hours);
        today.set(Calendar.MINUTE, minutes);
        today.set(Calendar.SECOND, 0);

        return today;
    }

    /**
     * Compares year, month and day of month with the current time in the default time zone.
     */
    public static boolean isToday(final Calendar cal) {
        Calendar today = Calendar.getInstance();
        return (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns {days, hours, minutes, seconds}. Example: 90061 gives 1 day (86400), then 3661 left
     * gives 1 hour, then 61 left gives 1 minute and 1 second, so {1, 1, 1, 1}.
     */
    public static int[] getHMSFromSeconds(int s) {
        int s_leftover;
        int days = s/86400;
        s_leftover = s - (days * 86400);
        int hours = s_leftover/3600;
        s_leftover -= (hours*3600);
        int minutes = s_leftover/60;
        s_leftover -= (minutes*60);
        int seconds = s_leftover;
        return new int[]{days,hours, minutes, seconds};
    }
}
