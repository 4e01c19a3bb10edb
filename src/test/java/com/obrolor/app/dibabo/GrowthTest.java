/*
 * Robolectric tests of the growth-record screens, each logging in first through ServerTest. The
 * first two tests save measurements, through the API or through the add screen. They then read
 * back each tab's chart and history. The other tests check recreation and the chart-building
 * helper directly. The private helpers find a tab, its chart data, and a record's entry or history
 * row, and they drive a ruler with synthetic touches until its label shows a value.
 */
package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.obrolor.app.dibabo.api.GrowthMetricAddAPI;
import com.obrolor.app.dibabo.model.GrowthMetricModel;
import com.obrolor.app.dibabo.model.UserModel;
import com.obrolor.app.dibabo.zone.GrowthMetricActivity;
import com.obrolor.app.dibabo.zone.GrowthMetricAddActivity;
import com.obrolor.app.dibabo.zone.MPChartHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.android.study.util.DateUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

public class GrowthTest extends ServerTest {
    /**
     * Header views for the height, weight and head-size tabs, in the order of metric types 1 to 3.
     */
    private static final int[] TABS = {R.id.growth_tv_height, R.id.growth_tv_weight, R.id.growth_tv_head_size};

    @Test
    public void tabsShowChartBandsAndHistoryWithConclusions() {
        login();
        UserModel baby = FamilyManager.getChildUsers().get(0);
        // 90 days after birth falls at month index 3 of the chart, as the getXIndex assertion
        // below checks.
        long time = DateUtils.timestampAddDay(baby.getBirthday(), 90);  // month 3 of the standard
        Map<Integer, Integer> metrics = new HashMap<>();
        // Keys are metric types 1 to 3 in TABS order, and values are in the units that
        // getUnitString gives.
        metrics.put(1, 60);
        metrics.put(2, 9);
        metrics.put(3, 30);
        GrowthMetricAddAPI api = new GrowthMetricAddAPI();
        api.setRequestParams(baby, time, metrics);
        boolean[] saved = {false};
        // The callback only flips the flag; await polls it so that the screens below open after
        // the save has completed.
        api.invoke(a -> saved[0] = true, null);
        await(() -> saved[0]);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_rdo_zone)).performClick();
        // The zone page fills in asynchronously, so its growth entry must exist before it can be
        // clicked.
        await(() -> main.findViewById(R.id.zone_growth_metric) != null);
        main.findViewById(R.id.zone_growth_metric).performClick();
        // The growth activity is built from the intent that awaitStarted returns for the screen
        // the click launched.
        GrowthMetricActivity growth = Robolectric.buildActivity(GrowthMetricActivity.class,
                awaitStarted(main, GrowthMetricActivity.class)).setup().get();
        assertEquals("王小宝的生长记录", text(growth.getWindow().getDecorView(), R.id.header_tv_title));
        // Per tab: name, recorded value with unit, lower and upper band at month 3, and the
        // conclusion shown in history; e.g. weight 9 is above the band 5 to 8, and head size 30 is
        // below 38 to 43.
        String[][] expected = {{"身高", "60cm", "57", "66", "正常"}, {"体重", "9kg", "5", "8", "偏高"},
                {"头围", "30cm", "38", "43", "偏低"}};
        int[] colors = {0xFF3ACBD6, 0xFFFF7843, 0xFF4FD2C2};  // each tab's record line
        for (int i = 0; i < 3; i++) {
            growth.findViewById(TABS[i]).performClick();
            int index = i;
            // Each tab builds its view and loads its data asynchronously, so the test waits until
            // the tab exists and its record line holds the saved record.
            await(() -> tab(growth, index) != null && entry(chart(growth, index), time) >= 0);
            View tab = tab(growth, i);
            assertEquals(expected[i][0], text(tab, R.id.metricNameTextView));
            LineData data = chart(growth, i);
            // X positions are months from birth, 73 of them; e.g. the 90-day record sits at index
            // 3.
            assertEquals(73, data.getXVals().size());
            int k = entry(data, time);
            // Data set 2 is the record line; set 0 holds the upper band and set 1 the lower,
            // matching expected[i][3] and expected[i][2].
            Entry record = data.getDataSets().get(2).getEntryForIndex(k);
            assertEquals(3, record.getXIndex());
            assertEquals(expected[i][1], (int) record.getVal() + GrowthMetricModel.getUnitString(i + 1));
            assertEquals(expected[i][3], "" + (int) data.getDataSets().get(0).getEntryForIndex(k).getVal());
            assertEquals(expected[i][2], "" + (int) data.getDataSets().get(1).getEntryForIndex(k).getVal());
            // Passes only if this tab's record-line colour reached the canvas, so the chart
            // actually drew its line.
            assertTrue(drawn(tab.findViewById(R.id.metricChartView), colors[i]));

            // The history button swaps the chart for the list: the history layout shows and the
            // chart layout is hidden.
            tab.findViewById(R.id.historyButton).performClick();
            assertEquals(View.VISIBLE, tab.findViewById(R.id.metricHistoryLayout).getVisibility());
            assertEquals(View.INVISIBLE, tab.findViewById(R.id.metricChartLayout).getVisibility());
            View row = row(tab, time);
            // The history row shows the age at the record time, the value with its unit, and the
            // conclusion.
            assertEquals(DateUtils.getAgeString(baby.getBirthday(), time), text(row, R.id.item_title));
            assertEquals(expected[i][1], text(row, R.id.item_brief));
            assertEquals(expected[i][4], text(row, R.id.item_text1));
        }
    }

    @Test
    public void addScreenSetsRulersAndDateThenSavesClosesAndTabsReload() {
        login();
        UserModel baby = FamilyManager.getChildUsers().get(0);
        GrowthMetricActivity growth = Robolectric.buildActivity(GrowthMetricActivity.class,
                new Intent().putExtra("baby", baby)).setup().get();
        // Every tab is loaded first so that the end of the test shows already-loaded tabs picking
        // up the new record.
        for (int i = 0; i < 3; i++) {  // every tab loaded before the data is added
            growth.findViewById(TABS[i]).performClick();
            int index = i;
            await(() -> tab(growth, index) != null && chart(growth, index) != null);
        }
        growth.findViewById(TABS[0]).performClick();
        growth.findViewById(R.id.header_iv_more).performClick();
        GrowthMetricAddActivity add = Robolectric.buildActivity(GrowthMetricAddActivity.class,
                awaitStarted(growth, GrowthMetricAddActivity.class)).setup().get();
        View screen = add.getWindow().getDecorView();
        // The add screen opens on today's date.
        assertEquals(DateUtils.getShortDate(DateUtils.timestamp()), text(screen, R.id.dateTextView));

        // Submitting before any ruler has moved is refused with a toast and keeps the screen open.
        add.findViewById(R.id.header_tv_opt).performClick();
        awaitToast("请填写身高、体重、头围等信息");
        assertFalse(add.isFinishing());

        // Each row holds the label that opens a ruler, the ruler, the label that shows its value,
        // and the value to slide to.
        int[][] rulers = {{R.id.heightTextView, R.id.heightRulerView, R.id.heightTextView2, 95},
                {R.id.weightTextView, R.id.weightRulerView, R.id.weightTextView2, 14},
                {R.id.headTextView, R.id.headRulerView, R.id.headTextView2, 49}};
        for (int i = 0; i < 3; i++) {
            add.findViewById(rulers[i][0]).performClick();
            assertEquals(View.VISIBLE, ((View) add.findViewById(rulers[i][1]).getParent()).getVisibility());
            // Opening one ruler hides the next one's container, so only one ruler shows at a time.
            assertEquals(View.INVISIBLE, ((View) add.findViewById(rulers[(i + 1) % 3][1]).getParent()).getVisibility());
            slide(add, rulers[i][1], rulers[i][0], rulers[i][3]);
            assertEquals(rulers[i][3] + " " + GrowthMetricModel.getUnitString(i + 1), text(screen, rulers[i][2]));
        }

        add.findViewById(R.id.dateTextView).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker runs from the birthday, multiplied by 1000 to compare with the picker's
        // milliseconds, up to now with a minute of slack.
        assertEquals(baby.getBirthday() * 1000, dialog.getDatePicker().getMinDate());
        assertTrue(Math.abs(System.currentTimeMillis() - dialog.getDatePicker().getMaxDate()) < 60000);
        // Choosing a date exactly two years after birth makes the age label show two years.
        long time = DateUtils.timestampAdd(baby.getBirthday(), Calendar.YEAR, 2);
        dialog.getDatePicker().updateDate(DateUtils.getYear(time), DateUtils.getMonth(time), DateUtils.getDayOfMonth(time));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> DateUtils.getShortDate(time).equals(text(screen, R.id.dateTextView)));
        assertEquals("2岁", text(screen, R.id.ageTextView));

        add.findViewById(R.id.header_tv_opt).performClick();
        // Saving closes the add screen; the open growth screen's tabs must then reload without
        // being rebuilt.
        await(add::isFinishing);
        for (int i = 0; i < 3; i++) {
            int index = i;
            await(() -> entry(chart(growth, index), time) >= 0);
            assertEquals(rulers[i][3] + GrowthMetricModel.getUnitString(i + 1), text(row(tab(growth, i), time), R.id.item_brief));
        }
    }

    @Test
    public void turnedScreenShowsOneChart() {
        login();
        ActivityController<GrowthMetricActivity> growth = Robolectric.buildActivity(GrowthMetricActivity.class,
                new Intent().putExtra("baby", FamilyManager.getChildUsers().get(0))).setup();
        growth.recreate();
        // After recreation the content layout holds a single tab, whose chart still loads.
        assertEquals(1, ((ViewGroup) growth.get().findViewById(R.id.contentLayout)).getChildCount());
        await(() -> chart(growth.get(), 0) != null);
    }

    @Test
    public void chartPlacesRecordsByMonthDropsOutOfRangeAndDrawsBirthLine() {
        long birthday = DateUtils.getStringToDate("2015-01-01");
        GrowthMetricModel[] models = new GrowthMetricModel[4];
        // Records at 20 days before birth (month -1), day 10 (month 0), day 45 (month 1) and day
        // 2263, beyond the chart's 73 months.
        int[] days = {-20, 10, 45, 73 * 31};
        for (int i = 0; i < 4; i++) {
            models[i] = new GrowthMetricModel();
            models[i].setRecordTime(DateUtils.timestampAddDay(birthday, days[i]));
            // Values 60 to 63 let each record be told apart by value.
            models[i].setMaxValue(60 + i);
        }
        MPChartHelper helper = new MPChartHelper(1);
        LineData data = helper.makeLineData(birthday, Arrays.asList(models));
        // Only the day-10 and day-45 records land on the record line, at months 0 and 1; the other
        // two are dropped.
        assertEquals(3, data.getDataSets().size());  // the earliest record is in month -1: no birth line
        assertEquals(2, data.getDataSets().get(2).getEntryCount());
        assertEquals(0, data.getDataSets().get(2).getEntryForIndex(0).getXIndex());
        assertEquals(1, data.getDataSets().get(2).getEntryForIndex(1).getXIndex());

        // Without the pre-birth record a fourth data set appears, and its entry at position 1 lies
        // at month 0 with the day-10 value of 61.
        Entry top = helper.makeLineData(birthday, Arrays.asList(models).subList(1, 4)).getDataSets().get(3).getEntryForIndex(1);
        assertEquals(0, top.getXIndex());
        assertEquals(61f, top.getVal(), 0f);
    }

    private static View tab(GrowthMetricActivity growth, int index) {
        ViewGroup content = (ViewGroup) growth.findViewById(R.id.contentLayout);
        // Returns null until the tab's view has been added, so await can poll for it.
        return content.getChildCount() > index ? content.getChildAt(index) : null;
    }

    private static LineData chart(GrowthMetricActivity growth, int index) {
        // getData is null until the tab's data has loaded, and entry treats that as not found.
        return ((LineChart) tab(growth, index).findViewById(R.id.metricChartView)).getData();
    }

    /** Position of the record at time in the chart's record line, or -1. */
    private static int entry(LineData data, long time) {
        // Returns the first record whose time matches exactly, or -1 when data is null or no
        // record matches.
        for (int k = 0; data != null && k < data.getDataSets().get(2).getEntryCount(); k++) {
            if (((GrowthMetricModel) data.getDataSets().get(2).getEntryForIndex(k).getData()).getRecordTime() == time) return k;
        }
        return -1;
    }

    private static View row(View tab, long time) {
        ListView list = (ListView) tab.findViewById(R.id.metricListView);
        ListAdapter adapter = list.getAdapter();
        for (int p = 0; p < adapter.getCount(); p++) {
            // Builds a fresh row from the adapter, so the check does not depend on the list having
            // been laid out.
            if (((GrowthMetricModel) adapter.getItem(p)).getRecordTime() == time) return adapter.getView(p, null, list);
        }
        throw new AssertionError("no history row");
    }

    /** Whether the view draws a path in the colour (the host's canvas keeps what it is asked to draw). */
    private static boolean drawn(View view, int color) {
        // Under Robolectric the canvas records what it is asked to draw, and this scans that
        // history for a path painted in the colour.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        for (int k = 0; k < shadow.getPathPaintHistoryCount(); k++) {
            if (shadow.getDrawnPathPaint(k).getColor() == color) return true;
        }
        return false;
    }

    /** Drags the ruler left until the value label shows value. */
    private static void slide(Activity activity, int ruler, int label, int value) {
        View view = activity.findViewById(ruler);
        // Starts far to the right and moves left 4 px per event, stopping when the label matches
        // or after 10000 px of travel.
        float x = 5000;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        while (!text(activity.getWindow().getDecorView(), label).equals("" + value) && x > -5000) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x -= 4, 10, 0));
        }
        // Releasing snaps the ruler to its nearest tick, and the label must still show the value
        // afterwards.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals("" + value, text(activity.getWindow().getDecorView(), label));
    }
}
