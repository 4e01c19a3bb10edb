/*
 * Checks the schedule screens: MyScheduleActivity's 42-cell month grid, choosing another month,
 * the lesson dialog and the screens it opens, and EndScheduleActivity's list of past lessons.
 * Lessons come from the server, either the demo account's after login() or ones added with
 * addLesson for a newly registered account. Class times are Unix seconds throughout. Each lesson
 * view's ScheduleModel tag is compared with now() and multiplied by 1000 before it goes into a
 * Calendar. checkMonth holds the grid rules shared by the month tests.
 */
package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrolor.app.dibabo.me.Schedule.CourseInfoActivity;
import com.obrolor.app.dibabo.me.Schedule.EndScheduleActivity;
import com.obrolor.app.dibabo.me.Schedule.LessonDetailActivity;
import com.obrolor.app.dibabo.me.Schedule.MyScheduleActivity;
import com.obrolor.app.dibabo.me.Schedule.ScheduleAdapter;
import com.obrolor.app.dibabo.model.me.ScheduleModel;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.function.LongPredicate;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ScheduleTest extends ServerTest {

    /**
     * Seconds, to match ScheduleModel class times.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static MyScheduleActivity openSchedule() {
        login();
        return showSchedule();
    }

    /**
     * Used directly after registerNew, which already logs in. A non-null adapter means the first
     * load has answered.
     */
    private static MyScheduleActivity showSchedule() {
        MyScheduleActivity a = Robolectric.buildActivity(MyScheduleActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.my_schedule);
        await(() -> grid.getAdapter() != null);
        return a;
    }

    /**
     * Checks the 42 cells against the month's Sunday-first layout: day numbers (other months grey), the today mark,
     * each lesson in its own day's cell, past ones in the past colour. Returns the lessons shown.
     */
    private static int checkMonth(MyScheduleActivity a, int year, int month, boolean current) {
        GridView grid = a.findViewById(R.id.my_schedule);
        assertEquals(year + "年" + (month + 1) + "月", text(a.getWindow().getDecorView(), R.id.header_tv_title));
        assertEquals(42, grid.getAdapter().getCount());
        Calendar c = new GregorianCalendar(year, month, 1), today = Calendar.getInstance();
        // first is the offset of the 1st in a Sunday-first row, since Sunday's DAY_OF_WEEK is 1.
        // For a 31-day month starting on a Wednesday, first is 3 and end is 34. Cells 0 to 2 then
        // belong to the previous month, cells 3 to 33 to this month, and cells 34 to 41 to the
        // next month.
        int first = c.get(Calendar.DAY_OF_WEEK) - 1, end = first + c.getActualMaximum(Calendar.DAY_OF_MONTH), shown = 0;
        // Moving back first days makes cell 0 the Sunday that opens the grid.
        c.add(Calendar.DAY_OF_MONTH, -first);
        for (int i = 0; i < 42; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            View cell = row(grid, i);
            boolean inMonth = i >= first && i < end;
            TextView day = cell.findViewById(R.id.schedule_dayOfMonth);
            assertEquals(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), day.getText().toString());
            // Grey text must appear exactly on the cells outside the month.
            assertEquals(!inMonth, day.getCurrentTextColor() == Color.parseColor("#B1B1B1"));
            boolean isToday = current && c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            assertEquals(isToday ? View.VISIBLE : View.GONE, cell.findViewById(R.id.schedule_today).getVisibility());
            ViewGroup lessons = cell.findViewById(R.id.layout_dayOfSchedule);
            // shown counts every lesson view in every cell and becomes the return value.
            for (int j = 0; j < lessons.getChildCount(); j++, shown++) {
                long time = time(lessons.getChildAt(j));
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(time * 1000);
                assertTrue(inMonth);
                assertEquals(c.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
                int colour = ((ColorDrawable) lessons.getChildAt(j).findViewById(R.id.layout_schedule_bg).getBackground()).getColor();
                // The past colour must be used exactly when the class time is before now.
                assertEquals(time < now(), colour == a.getColor(R.color.schedule_bg_End));
            }
        }
        return shown;
    }

    @Test
    public void monthGridShowsLessonsInTheirDaysAndPickedMonthReloads() {
        MyScheduleActivity a = openSchedule();
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH);
        assertEquals(8, checkMonth(a, year, month, true)); // the demo child's lessons, all in this month

        // The month before, or February when it is January, so the year stays the same. No lessons
        // are expected there.
        int other = month == 0 ? 1 : month - 1;
        pickMonth(a, year, other);
        assertEquals(0, checkMonth(a, year, other, false));
    }

    private static void pickMonth(MyScheduleActivity a, int year, int month) {
        a.findViewById(R.id.header_tv_title).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, 1);
        GridView grid = a.findViewById(R.id.my_schedule);
        ListAdapter before = grid.getAdapter();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only a new adapter instance counts as reloaded. If the screen kept its old adapter, the
        // wait would time out.
        await(() -> grid.getAdapter() != before);
    }

    /** A lesson booked for a child of the logged-in user's family. */
    private static void addLesson(String course, String student, long time) {
        // The id is course name plus time, so each lesson needs a distinct pair. The logged-in
        // user's familyId makes the lesson visible on that user's schedule.
        server.add("lessons", "id", course + time, "familyId", LoginManager.getUserModel().getFamilyId(), "studentId", student,
                "courseName", course, "classroom", "A201教室", "image", server.baseUrl() + "img/L05.png", "teacherIds", new JSONArray().put("T07"), "classTime", time, "status", "0");
    }

    private static long seconds(int year, int month, int day, int hour, int minute, int second) {
        // GregorianCalendar normalises fields that are out of range. Day 0 of month + 1 is the
        // last day of month, for example day 0 of March 2024 is February 29. Month 12 rolls into
        // January of the next year.
        return new GregorianCalendar(year, month, day, hour, minute, second).getTimeInMillis() / 1000;
    }

    @Test
    public void monthRunsFromTheFirstAtMidnightToTheLastSecondAndPickedYearIsShown() {
        registerNew("abc123");
        String me = LoginManager.getUserModel().getModelId();
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH);
        // 00:00:00 on the 1st and 23:59:59 on the last day must both count for this month, giving
        // 2. The lesson a year later appears only after that year's month is picked, showing that
        // the year is matched and not just the month.
        addLesson("绘本阅读", me, seconds(year, month, 1, 0, 0, 0));
        addLesson("亲子游泳", me, seconds(year, month + 1, 0, 23, 59, 59));
        addLesson("创意美术", me, seconds(year + 1, month, 15, 10, 0, 0));
        MyScheduleActivity a = showSchedule();
        assertEquals(2, checkMonth(a, year, month, true));
        pickMonth(a, year + 1, month);
        assertEquals(1, checkMonth(a, year + 1, month, false));
    }

    /** The first lesson shown in the grid whose class time passes the test. */
    private static View lesson(GridView grid, LongPredicate time) {
        // Cells are scanned in grid order and lessons in their order within each cell.
        for (int i = 0; i < 42; i++) {
            ViewGroup lessons = row(grid, i).findViewById(R.id.layout_dayOfSchedule);
            for (int j = 0; j < lessons.getChildCount(); j++) {
                if (time.test(time(lessons.getChildAt(j)))) return lessons.getChildAt(j);
            }
        }
        throw new AssertionError("no such lesson");
    }

    private static long time(View lesson) {
        return ((ScheduleModel) lesson.getTag()).getClassTime();
    }

    private static void tap(View lesson) {
        lesson.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        long time = time(lesson);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time * 1000);
        View v = dialog.getWindow().getDecorView();
        // Hours 12 and later get the 下午 prefix, earlier hours 上午, followed by the 24-hour HH:mm.
        assertEquals((at.get(Calendar.HOUR_OF_DAY) >= 12 ? "下午" : "上午") + new SimpleDateFormat("HH:mm").format(time * 1000),
                text(v, R.id.schedule_classTime));
        assertEquals("王小宝小朋友", text(v, R.id.schedule_student));
        assertTrue(text(v, R.id.schedule_teacher).startsWith("辅导师 "));
        v.findViewById(R.id.schedule_classInfo).performClick();
        // Tapping the class-info link must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lessonDialogTellsHalfDayAndOpensCourseInfoOrDetail() {
        MyScheduleActivity a = openSchedule();
        GridView grid = a.findViewById(R.id.my_schedule);
        long now = now();

        // An upcoming lesson opens CourseInfoActivity with a countdown.
        View upcoming = lesson(grid, t -> t > now);
        tap(upcoming);
        Intent info = awaitStarted(a, CourseInfoActivity.class);
        CourseInfoActivity course = Robolectric.buildActivity(CourseInfoActivity.class, info).setup().get();
        View page = course.getWindow().getDecorView();
        long days = Long.parseLong(text(page, R.id.distance_openClass_day)), hours = Long.parseLong(text(page, R.id.distance_openClass_hour)),
                minutes = Long.parseLong(text(page, R.id.distance_openClass_minute));
        assertTrue(hours < 24 && minutes < 60);
        // The countdown in minutes must be within 1 of the real gap, which allows for a minute
        // boundary passing during the test. For example, 1 day, 2 hours and 5 minutes is 1440 +
        // 120 + 5 = 1565.
        assertEquals((time(upcoming) - now()) / 60, days * 1440 + hours * 60 + minutes, 1);

        // A past lesson opens LessonDetailActivity with its serialised model.
        View past = lesson(grid, t -> t < now);
        tap(past);
        Intent detail = awaitStarted(a, LessonDetailActivity.class);
        assertEquals(time(past), ((ScheduleModel) detail.getSerializableExtra(LessonDetailActivity.EXTRA_SCHEDULE_MODEL)).getClassTime());

        // noon and after is 下午
        ScheduleAdapter adapter = (ScheduleAdapter) grid.getAdapter();
        Calendar c = Calendar.getInstance();
        // Each entry is {hour, minute, 1 if 下午 is expected}. 12:00 expects 下午 and 11:59 expects
        // 上午, which tests the boundary through createDialog directly.
        for (int[] hm : new int[][] { { 12, 0, 1 }, { 11, 59, 0 } }) {
            c.set(Calendar.HOUR_OF_DAY, hm[0]);
            c.set(Calendar.MINUTE, hm[1]);
            ScheduleModel model = new ScheduleModel();
            model.setClassTime(c.getTimeInMillis() / 1000);
            adapter.createDialog(R.layout.dialog_schedule, model);
            String time = String.format("%02d:%02d", hm[0], hm[1]);
            assertEquals((hm[2] == 1 ? "下午" : "上午") + time,
                    text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.schedule_classTime));
        }
    }

    @Test
    public void lessonsAtTheSameTimeOpenTheirOwnDialogs() {
        registerNew("abc123");
        String family = LoginManager.getUserModel().getFamilyId();
        // Two children (role "0") in the new family, with ids family-1 and family-2.
        server.add("users", "id", family + "-1", "familyId", family, "role", "0", "realName", "小宝");
        server.add("users", "id", family + "-2", "familyId", family, "role", "0", "realName", "小美");
        Calendar c = Calendar.getInstance();
        long time = seconds(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 9, 30, 0);
        addLesson("音乐律动", family + "-1", time);
        addLesson("英语启蒙", family + "-2", time);
        // Both lessons share one time, so they land in the same day container, the parent of the
        // first match.
        ViewGroup day = (ViewGroup) lesson(showSchedule().findViewById(R.id.my_schedule), t -> t == time).getParent();
        assertEquals(2, day.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Each of the two views must open a dialog for its own lesson, in the order they were
            // added, not both for the first.
            day.getChildAt(i).performClick();
            View v = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
            assertEquals(i == 0 ? "音乐律动" : "英语启蒙", text(v, R.id.schedule_className));
            assertEquals(i == 0 ? "小宝小朋友" : "小美小朋友", text(v, R.id.schedule_student));
        }
    }

    @Test
    public void endScheduleListsAttendedLessonsWithCommentScoreOrAbsence() {
        MyScheduleActivity schedule = openSchedule();
        // The header option opens EndScheduleActivity.
        schedule.findViewById(R.id.header_tv_opt).performClick();
        EndScheduleActivity a = Robolectric.buildActivity(EndScheduleActivity.class,
                awaitStarted(schedule, EndScheduleActivity.class)).setup().get();
        ListView list = a.findViewById(R.id.end_schedule);
        await(() -> list.getAdapter().getCount() > 0);
        Set<String> states = new HashSet<>();
        View v = null; // one row view, handed on from lesson to lesson as the list scrolls
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ScheduleModel m = (ScheduleModel) list.getAdapter().getItem(i);
            // Passing the previous view back lets the adapter reuse it, so visibilities must be
            // reset on every bind.
            v = list.getAdapter().getView(i, v, list);
            states.add(m.getState());
            assertTrue(m.getClassTime() < now());
            // State "1" shows the comment button and hides the score. "2" shows the score as N分,
            // and any other state shows 缺课.
            boolean toComment = m.getState().equals("1");
            assertEquals(toComment ? View.VISIBLE : View.GONE, v.findViewById(R.id.schedule_classComment).getVisibility());
            assertEquals(toComment ? View.GONE : View.VISIBLE, v.findViewById(R.id.schedule_classScore).getVisibility());
            if (!toComment) assertEquals(m.getState().equals("2") ? m.getScore() + "分" : "缺课", text(v, R.id.schedule_classScore));
            assertEquals("辅导师:" + m.getTeacher(), text(v, R.id.schedule_teacher));
        }
        // All of states 1, 2 and 3 appear, so every branch above is exercised.
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3")), states);

        // The detail screen must receive the model of the row that was clicked, matched by id.
        list.performItemClick(row(list, 1), 1, 1);
        Intent detail = awaitStarted(a, LessonDetailActivity.class);
        assertEquals(((ScheduleModel) list.getAdapter().getItem(1)).getId(),
                ((ScheduleModel) detail.getSerializableExtra(LessonDetailActivity.EXTRA_SCHEDULE_MODEL)).getId());
    }
}
