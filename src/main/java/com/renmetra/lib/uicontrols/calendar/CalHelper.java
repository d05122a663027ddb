package com.renmetra.lib.uicontrols.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar arithmetic for the calendar view and the date pickers. Every method returns a new
 * value and leaves its argument unchanged.
 */
public class CalHelper {

    /** The current moment in a calendar of the given locale (the default one when null). */
    public static Calendar today(Locale locale) {
        return Calendar.getInstance(locale != null ? locale : Locale.getDefault());
    }

    /** The same moment moved by the given number of months; a missing day becomes the month's last. */
    public static Calendar monthAfter(Calendar calendar, int months) {
        Calendar c = (Calendar) calendar.clone();
        c.add(Calendar.MONTH, months);
        return c;
    }

    /** 00:00:00.000 of the calendar's day. */
    public static Calendar dayStart(Calendar calendar) {
        return atTime(calendar, 0, 0, 0, 0);
    }

    /** 23:59:59.999 of the calendar's day. */
    public static Calendar dayEnd(Calendar calendar) {
        return atTime(calendar, 23, 59, 59, 999);
    }

    private static Calendar atTime(Calendar calendar, int hour, int minute, int second, int millisecond) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, millisecond);
        return c;
    }

    public static Date dayStart(Date date) {
        return dayStart(toCalendar(date)).getTime();
    }

    public static Date dayEnd(Date date) {
        return dayEnd(toCalendar(date)).getTime();
    }

    /** The first day of the calendar's month, at the same time of day. */
    public static Calendar monthStart(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    /** The last day of the calendar's month, at the same time of day. */
    public static Calendar monthEnd(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c;
    }

    private static Calendar toCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
