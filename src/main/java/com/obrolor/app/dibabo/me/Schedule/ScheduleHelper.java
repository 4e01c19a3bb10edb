/*
 * Builds a six-week, Sunday-first grid of 42 day numbers for one month: leading cells hold the
 * previous month's last days, then come the month's own days, then the next month's days counted
 * from 1. curStartIndex and curEndIndex bound the month's cells and drive isLastMonth, isNextMonth
 * and getTodayIndex. All methods share one Calendar, and the getters reset it to today, so
 * selectMonthOfYear takes its year from whatever date the calendar last held.
 */
package com.obrolor.app.dibabo.me.Schedule;

import java.util.Calendar;
import java.util.Date;

public class ScheduleHelper {

    private Date curDate;
    // 日历显示的第一天及最后一天
    private Date showFirstTime, showLastTime;
    private int[] date = new int[42];
    private Calendar calendar;
    private int curStartIndex;
    private int curEndIndex;
    private int selectMonth;

    public ScheduleHelper() {
        calendar = Calendar.getInstance();
        curDate = new Date();
        calculateDate(curDate);
    }

    public ScheduleHelper(int year, int selectMonth) {
        this.selectMonth = selectMonth;
        calendar = Calendar.getInstance();
        curDate = new Date();
        calendar.set(Calendar.YEAR, year);
        selectMonthOfYear(selectMonth);
    }

    /**
     * 日期计算
     *
     * @param curday 要显示的月份中的某一天
     */
    private void calculateDate(Date curday) {
        calendar.setTime(curday);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // 本月第一天是星期几
        int idx = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK is 1 for Sunday, so a month starting on a Wednesday (4) gets monthStart 3.
        int monthStart = idx - 1;
        curStartIndex = monthStart;
        date[monthStart] = 1;
        // 星期日是第一天，前面填充上个月
        if (monthStart > 0) {
            // Day 0 rolls back to the previous month's last day; with 31 there and monthStart 3,
            // cells 2, 1 and 0 get 31, 30 and 29.
            calendar.set(Calendar.DAY_OF_MONTH, 0); // 移到上个月最后一天
            int iDay = calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = monthStart - 1; i >= 0; i--) {
                date[i] = iDay;
                iDay--;
            }
            calendar.set(Calendar.DAY_OF_MONTH, date[0]);
        }
        showFirstTime = calendar.getTime();

        // 填充当前月
        calendar.setTime(curday);
        calendar.add(Calendar.MONTH, 1);
        // Adding a month and then setting day 0 lands on this month's last day, e.g. 30.
        calendar.set(Calendar.DAY_OF_MONTH, 0); // 获得这个月最大多少天
        // 这个月的总天数
        int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
        for (int i = 1; i < monthDay; i++) {
            date[monthStart + i] = i + 1;
        }
        // With monthStart 3 and 30 days, cells 3 to 32 hold 1 to 30 and curEndIndex is 33; at most
        // 6 + 31 = 37, so the tail always has at least five cells.
        curEndIndex = monthStart + monthDay;
        // 填充下个月
        for (int i = monthStart + monthDay; i < 42; i++) {
            date[i] = i - (monthStart + monthDay) + 1;
        }
        if (curEndIndex < 42) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, date[41]);
        showLastTime = calendar.getTime();
    }

    public int[] getDate() {
        return date;
    }

    public boolean isLastMonth(int index) {
        return index < curStartIndex;
    }

    public boolean isNextMonth(int index) {
        return index >= curEndIndex;
    }

    public boolean isThisMonth(int index) {
        return !isLastMonth(index) && !isNextMonth(index);
    }

    /**
     * The index is only meaningful when the grid shows today's month.
     */
    public int getTodayIndex() {
        calendar.setTime(curDate);
        return calendar.get(Calendar.DAY_OF_MONTH) + curStartIndex - 1;
    }

    public int getYear() {
        calendar.setTime(curDate);
        return calendar.get(Calendar.YEAR);
    }

    public int getMonthOfYear() {
        calendar.setTime(curDate);
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getMonthOfYear(int month) {
        calendar.set(Calendar.MONTH, month - 1);
        // Re-reading the time makes the lenient calendar normalise, so 13 rolls into January of
        // the next year and returns 1.
        calendar.setTime(calendar.getTime());
        return calendar.get(Calendar.MONTH) + 1;
    }

    public boolean isCurrentMonth(int year, int month) {
        calendar.setTime(curDate);
        // month is 0-based here, as Calendar.MONTH.
        return calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month;
    }

    /**
     * 选择月份
     *
     * @param month 月份(从0开始)
     */
    public void selectMonthOfYear(int month) {
        // 先移到1号，避免当前日期大于目标月天数时跳到下个月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);

        // A fresh array means one returned earlier by getDate keeps the old month.
        date = new int[42];
        calculateDate(calendar.getTime());
    }
}
