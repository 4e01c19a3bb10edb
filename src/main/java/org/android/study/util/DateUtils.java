/*
 * Converts between Unix timestamps in whole seconds and dates, strings, calendar fields and
 * differences. It multiplies by 1000 before each Calendar or formatter call and divides by 1000
 * after. Calendar.getInstance and SimpleDateFormat use the device's default time zone and locale,
 * so field values and formatted text depend on them. getAgeString combines the field helpers into
 * a Chinese age phrase of years, months and days.
 */
package org.android.study.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static final String DATE_PATTERN_SHORT = "yyyy-MM-dd";
    public static final String DATE_PATTERN_LONG  = "yyyy-MM-dd HH:mm";

    /**
     * 获得当前时间，单位：s
     */
    public static long timestamp() {
        // Integer division drops the leftover milliseconds, so 12,999 ms gives 12 s.
        return System.currentTimeMillis() / 1000;
    }

    public static String getCurrentDate() {
        return formatTimestamp(timestamp(), DATE_PATTERN_LONG);
    }

    public static String getShortDate(long timestamp) {
        return formatTimestamp(timestamp, DATE_PATTERN_SHORT);
    }

    public static String getLongDate(long timestamp) {
        return formatTimestamp(timestamp, DATE_PATTERN_LONG);
    }

    public static String formatTimestamp(long timestamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // A new formatter is made for each call, so callers share no formatter state. The seconds
        // are scaled back to milliseconds before formatting.
        return sdf.format(timestamp * 1000);
    }
    
    public static long getStringToDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN_SHORT);
        Date dt = new Date();
        try {
        dt = sdf.parse(date);
        } catch (Exception e) {
        
        }
        return dt.getTime() / 1000;
    }
    
    public static int getCalendarField(long timestamp, int field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp * 1000);
        return c.get(field);
    }

    public static int getYear(long timestamp) {
        return getCalendarField(timestamp, Calendar.YEAR);
    }

    public static int getHour(long timestamp) {
        return getCalendarField(timestamp, Calendar.HOUR_OF_DAY);
    }

    public static int getMonth(long timestamp) {
        // Calendar.MONTH is zero-based, so January returns 0 and December returns 11.
        return getCalendarField(timestamp, Calendar.MONTH);
    }

    public static int getDayOfMonth(long timestamp) {
        return getCalendarField(timestamp, Calendar.DAY_OF_MONTH);
    }

    public static int getDayofWeek(long timestamp) {
        return getCalendarField(timestamp, Calendar.DAY_OF_WEEK);
    }

    public static long timestampAdd(long timestamp, int field, int val) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        // Calendar.add carries into larger fields and clamps the day when needed, so adding one
        // month to January 31 gives the last day of February.
        calendar.add(field, val);
        return calendar.getTimeInMillis() / 1000;
    }

    public static long timestampAddDay(long timestamp, int dayVal) {
        return timestampAdd(timestamp, Calendar.DAY_OF_YEAR, dayVal);
    }

    /**
     * Year and month differences come from calendar fields, so they count boundaries crossed. Day,
     * hour and minute differences divide the raw seconds and truncate toward zero. For example,
     * Dec 15 to Feb 1 of the next year gives (1 × 12) + 1 − 11 = 2 months, although it spans only
     * 48 days.
     */
    public static long getDifference(long timestamp1, long timestamp2, int field) {
        long difference = timestamp2 - timestamp1;

        switch (field) {
            case Calendar.YEAR:
                return getYear(timestamp2) - getYear(timestamp1);
            case Calendar.MONTH:
                return (getYear(timestamp2) - getYear(timestamp1)) * 12 + getMonth(timestamp2)
                        - getMonth(timestamp1);
            case Calendar.DAY_OF_WEEK:
            case Calendar.DAY_OF_MONTH:
            case Calendar.DAY_OF_YEAR:
                // All three day fields share this branch, and 86,399 seconds counts as 0 days.
                return difference / 3600 / 24;
            case Calendar.HOUR:
                return difference / 3600;
            case Calendar.MINUTE:
                return difference / 60;
            default:
                // Any other field throws here. Calendar.HOUR is accepted, but HOUR_OF_DAY and
                // SECOND are not.
                throw new RuntimeException("不支持的时间差属性");
        }
    }

    public static long getDifferenceDay(long timestamp1, long timestamp2) {
        return getDifference(timestamp1, timestamp2, Calendar.DAY_OF_MONTH);
    }

    public static long getDifferenceHour(long timestamp1, long timestamp2) {
        return getDifference(timestamp1, timestamp2, Calendar.HOUR);
    }

    public static long getDifferenceMinute(long timestamp1, long timestamp2) {
        return getDifference(timestamp1, timestamp2, Calendar.MINUTE);
    }

    public static int getActualMaximum(long timestamp, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        return calendar.getActualMaximum(field);
    }

    /**
     * Subtracts the year, month and day fields separately, then borrows from months and years when
     * a part goes negative. For example, born 2020-01-20 with now 2021-03-25 gives 1, 2 and 5,
     * appended with their year, month and day units. Zero parts are left out.
     */
    public static String getAgeString(long birthday, long now) {
        // Both arguments are in seconds. A birthday later than now gives fixed text instead of
        // negative parts.
        if (now < birthday) {
            return "尚未出生";
        }
        int year = getYear(now) - getYear(birthday);
        int month = getMonth(now) - getMonth(birthday);
        int day = getDayOfMonth(now) - getDayOfMonth(birthday);
        if (day < 0) {
            // Borrows the length of the month before now, but never less than the birth day (the
            // months then end on that month's last day). For example, born Jan 20 with now Mar 10
            // of a common year gives 2 months with day -10, which becomes 1 month and 18 days;
            // born Jan 31 with now Mar 1 gives 1 month and 1 day.
            day += Math.max(getActualMaximum(timestampAdd(now, Calendar.MONTH, -1), Calendar.DAY_OF_MONTH),
                    getDayOfMonth(birthday));
            month--;
        }
        // For example, born in November with now in February of the next year gives 1 − 10 = −9
        // months, which becomes 3 months and one year less.
        if (month < 0) {
            month += 12;
            year--;
        }
        StringBuilder builder = new StringBuilder();
        if (year > 0) {
            builder.append(year + "岁");
        }
        if (month > 0) {
            builder.append(month + "个月");
        }
        if (day > 0) {
            builder.append(day + "天");
        }
        // When every part is zero, as when birth and now fall on the same date, the builder is
        // empty and the fixed birth text is returned.
        if (StringUtils.isEmpty(builder.toString())) {
            builder.append("出生");
        }
        return builder.toString();
    }
}
