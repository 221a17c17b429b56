/*
 * Static helpers that turn a Date into a string and back using three fixed patterns, one shared
 * SimpleDateFormat per pattern with the default locale and time zone. Format methods return null
 * for a null date, and parse methods return null on any failure.
 */
package com.valtadex.nexigoal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Formatter {
    static SimpleDateFormat simpleDateFormatDash = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static SimpleDateFormat simpleDateFormatSlash = new SimpleDateFormat("HH:mm:ss dd/MM/yy");
    static SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd/MM/yy");

    public static String getShortDateFormat(Date date) {
        if (date == null) return null;
        return shortDateFormat.format(date);
    }

    /**
     * Any exception, including a ParseException or a null argument, makes the result null, so
     * callers need to check for null instead of catching.
     */
    public static Date parseShortDate(String date) {
        Date d;
        try {
            d = shortDateFormat.parse(date);
        } catch (Exception e) {
            d = null;
        }
        return d;
    }

    public static String getDateFormat(Date date) {
        if (date == null) return null;
        return simpleDateFormatDash.format(date);
    }

    public static String getDateFormatSlash(Date date) {
        if (date == null) return null;
        return simpleDateFormatSlash.format(date);
    }

    /**
     * Only the dash pattern is accepted, so strings from getDateFormatSlash or getShortDateFormat
     * come back null here.
     */
    public static Date parseDate(String date) {
        Date d;
        try {
            d = simpleDateFormatDash.parse(date);
        } catch (Exception e) {
            d = null;
        }
        return d;
    }
}
