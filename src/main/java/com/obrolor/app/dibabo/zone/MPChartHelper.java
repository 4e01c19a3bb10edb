/*
 * Configures an MPAndroidChart LineChart and builds its data for one metric type. The x axis has
 * 73 month slots from birth to 72 months, labelled at birth and at each full year, and y values
 * carry the metric's unit. makeLineData maps each record to a month index and builds, in this
 * order, a filled max band, a filled min band, the actual values, and, when the first record falls
 * in month 0, a gray vertical line at birth. The constructor picks the line and band colors from
 * the metric type.
 */
package com.obrolor.app.dibabo.zone;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.obrolor.app.dibabo.model.GrowthMetricModel;

import java.util.ArrayList;
import java.util.List;

import org.android.study.util.DateUtils;

/**
 * MPAndroidChart库help 类
 */
public class MPChartHelper {
    /**
     * 72 months, so the x axis has indices 0 to 72 inclusive.
     */
    private static final int MAX_MONTH = 72;
    /**
     * Days in an average month (365 / 12), used to turn a day difference into a month index.
     */
    private static final float MONTH_DAYS = 30.416666f;
    private int valueColor;
    private int thresholdColor;
    private int metricType;

    public MPChartHelper(int metricType) {
        this.metricType = metricType;
        initColor();
    }

    /**
     * For an unknown type both colors keep their default 0, which is fully transparent.
     */
    private void initColor() {
        switch (metricType) {
            case GrowthMetricModel.TYPE_HEIGHT:
                valueColor = 0xFF3ACBD6;
                thresholdColor = 0xFF78DAE3;
                break;

            case GrowthMetricModel.TYPE_WEIGHT:
                valueColor = 0xFFFF7843;
                thresholdColor = 0xFFFBA17E;
                break;

            case GrowthMetricModel.TYPE_HEAD_SIZE:
                valueColor = 0xFF4FD2C2;
                thresholdColor = 0xFF85DFD5;
                break;

            default:
                break;
        }
    }

    public void initChartView(LineChart chartView) {
        chartView.setDescription("");
        chartView.setNoDataText("尚未添加成长数据");
        chartView.setMarkerView(new MetricMarkerView(chartView.getContext(), metricType));
        chartView.setScaleEnabled(false);
        chartView.setDragEnabled(true);
        chartView.getLegend().setEnabled(false);       // 不显示图例

        chartView.setDrawGridBackground(false);
        // X轴设定
        XAxis xAxis = chartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(makeXAxisValueFormatter());
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(Color.GRAY);

        // y轴的标记
        YAxis axisLeft = chartView.getAxisLeft();
        axisLeft.setDrawGridLines(false);
        axisLeft.setValueFormatter(makeYAxisValueFormatter());
        axisLeft.setAxisLineColor(Color.GRAY);
        axisLeft.setAxisLineWidth(1f);

        chartView.getAxisRight().setEnabled(false);
        // The x axis starts zoomed at least fivefold, so about 15 of the 73 months are visible;
        // with scaling off and dragging on, the user scrolls through the months.
        chartView.setScaleMinima(5f, 1f);
    }

    public XAxisValueFormatter makeXAxisValueFormatter() {
        return new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                // Index 0 becomes "出生" and every twelfth index becomes a year, for example 24
                // becomes "2岁"; other months keep the number label built in makeLineData.
                if (index == 0) {
                    original = "出生";
                } else if (index % 12 == 0) {
                    original = (index / 12) + "岁";
                }
                return original;
            }
        };
    }

    public YAxisValueFormatter makeYAxisValueFormatter() {
        return new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Appends the unit to the float as it prints, for example 75.0 followed by the
                // unit string.
                return value + GrowthMetricModel.getUnitString(metricType);
            }
        };
    }

    public LineData makeLineData(long birthday, List<GrowthMetricModel> models) {
        ArrayList<String> xValues = new ArrayList<>();
        // Labels "0" to "72", one per month slot.
        for (int i = 0; i <= MAX_MONTH; i++) {
            xValues.add("" + i);
        }

        // 生成各条数值数组
        List<Entry> recordValues = new ArrayList<>();
        List<Entry> minValues = new ArrayList<>();
        List<Entry> maxValues = new ArrayList<>();

        for (int i = 0; i < models.size(); i++) {
            GrowthMetricModel model = models.get(i);
            // Month index by rounding, for example 100 days / 30.4167 = 3.29, giving 3; records
            // before birth or past 72 months are left out.
            int dayDiff = (int) DateUtils.getDifferenceDay(birthday, model.getRecordTime());
            int xIndex = Math.round(dayDiff / MONTH_DAYS);
            if (xIndex >= 0 && xIndex <= MAX_MONTH) {
                // The record entry carries its model as data; the min and max entries share its
                // month index.
                recordValues.add(new Entry(model.getValue(), xIndex, model));
                minValues.add(new Entry(model.getMinValue(), xIndex));
                maxValues.add(new Entry(model.getMaxValue(), xIndex));
            }
        }
        List<ILineDataSet> dataSets = new ArrayList<>();

        LineDataSet set1;
        // Data sets are drawn in list order, so the gray min fill painted next covers the max fill
        // below the min line, and the threshold color shows only between the two lines.
        set1 = createThresholdValueSet(maxValues);
        set1.setFillColor(thresholdColor);
        dataSets.add(set1);

        set1 = createThresholdValueSet(minValues);
        set1.setFillColor(0xFFE6E6E8);
        dataSets.add(set1);

        // Added after the bands so the value line and its circles are drawn on top of them.
        dataSets.add(createValueSet(recordValues));  // 实际值
        LineDataSet zeroValueSet = createZeroValueSet(birthday, models);
        if (zeroValueSet != null) {
            dataSets.add(zeroValueSet);
        }

        return new LineData(xValues, dataSets);
    }

    private LineDataSet createValueSet(List<Entry> values) {
        LineDataSet set1 = new LineDataSet(values, "");
        set1.setColor(valueColor);
        set1.setCircleColor(valueColor);
        set1.setLineWidth(1f);
        set1.setCircleRadius(4f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        // A highlight color of 0 makes the highlight lines fully transparent.
        set1.setHighLightColor(0);
        return set1;
    }

    private LineDataSet createThresholdValueSet(List<Entry> values) {
        LineDataSet set1 = new LineDataSet(values, "");
        set1.setDrawFilled(true);
        // A fully opaque fill is what lets the min band hide the max band beneath it.
        set1.setFillAlpha(0xFF);
        set1.setColor(thresholdColor);
        set1.setDrawCircles(false);
        set1.setLineWidth(1f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setDrawValues(false);
        set1.setHighlightEnabled(false);
        return set1;
    }

    private LineDataSet createZeroValueSet(long birthday, List<GrowthMetricModel> models) {
        LineDataSet set1 = null;
        // Uses the first model, which GrowthMetricFragment sorts to be the earliest; only when it
        // rounds to month 0 is a gray line drawn at x = 0 from 0 up to its max value.
        if (models != null && models.size() >= 1) {
            GrowthMetricModel firstModel = models.get(0);
            int dayDiff = (int) DateUtils.getDifferenceDay(birthday, firstModel.getRecordTime());
            int xIndex = Math.round(dayDiff / MONTH_DAYS);

            if (xIndex == 0) {
                // 最低 0 到最大值
                List<Entry> zeroValues = new ArrayList<>();
                zeroValues.add(new Entry(0f, 0));
                zeroValues.add(new Entry(firstModel.getMaxValue(), 0));

                set1 = new LineDataSet(zeroValues, "");
                set1.setColor(Color.GRAY);
                set1.setLineWidth(1f);
                set1.setDrawValues(false);
                set1.setDrawCircles(false);
            }
        }
        // Returns null for an empty or null list or when the first record is past month 0;
        // makeLineData then adds no set.
        return set1;
    }
}
