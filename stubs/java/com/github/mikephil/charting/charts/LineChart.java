// Stand-in for MPAndroidChart 2.x LineChart: only the members the growth chart calls. It draws
// each data set as a line (with its fill and circles when the set asks), x by entry index across
// the x labels and y over the range of all sets, with the axis lines and the formatted labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View {
    private LineData data;
    private String description;
    /**
     * Empty by default, so a chart without entries draws an empty text; MPAndroidChart starts with
     * a non-empty no-data message.
     */
    private String noDataText = "";
    private MarkerView markerView;
    /**
     * Scaling, dragging, the grid background and the scale minima are only stored by this stub and
     * never read, so it neither zooms nor pans. MPAndroidChart uses them for touch handling and
     * drawing.
     */
    private boolean scaleEnabled = true;
    private boolean dragEnabled = true;
    private boolean drawGridBackground = true;
    private float scaleMinimaX = 1f;
    private float scaleMinimaY = 1f;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /**
     * The description is kept but never drawn here, while MPAndroidChart draws it on the chart.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /**
     * The marker is kept but never shown, unlike MPAndroidChart, which draws it at a highlighted
     * value.
     */
    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        scaleMinimaX = scaleX;
        scaleMinimaY = scaleY;
    }

    /**
     * This legend is never drawn, while MPAndroidChart draws its legend by default.
     */
    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(10 * dp);
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int i = 0; data != null && i < data.getDataSets().size(); i++) {
            ILineDataSet set = data.getDataSets().get(i);
            for (int k = 0; k < set.getEntryCount(); k++) {
                min = Math.min(min, set.getEntryForIndex(k).getVal());
                max = Math.max(max, set.getEntryForIndex(k).getVal());
            }
        }
        if (min > max) {  // no data, or no entry in any set
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float range = max > min ? max - min : 1;
        float step = Math.max(1, Math.round(range / 5));  // y labels at whole steps
        float left = 0;
        for (float v = (float) Math.ceil(min / step) * step; v <= max; v += step) {
            left = Math.max(left, paint.measureText(yLabel(v)) + 6 * dp);
        }
        float top = 10 * dp, right = getWidth() - 12 * dp, bottom = getHeight() - 20 * dp;
        List<String> xVals = data.getXVals();
        float xStep = (right - left) / Math.max(1, xVals.size() - 1);

        for (ILineDataSet s : data.getDataSets()) {
            LineDataSet set = (LineDataSet) s;  // the only kind of set the app makes
            Path line = new Path();
            float[] xy = new float[2 * set.getEntryCount()];
            for (int k = 0; k < set.getEntryCount(); k++) {
                xy[2 * k] = left + set.getEntryForIndex(k).getXIndex() * xStep;
                xy[2 * k + 1] = bottom - (set.getEntryForIndex(k).getVal() - min) / range * (bottom - top);
                if (k == 0) line.moveTo(xy[0], xy[1]);
                else line.lineTo(xy[2 * k], xy[2 * k + 1]);
            }
            if (xy.length == 0) continue;
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (set.isDrawFilledEnabled()) {  // the band from the line down to the x axis
                Path fill = new Path(line);
                fill.lineTo(xy[xy.length - 2], bottom);
                fill.lineTo(xy[0], bottom);
                p.setColor(set.getFillColor());
                p.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, p);
            }
            p.setColor(set.getColor());
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(set.getLineWidth() * dp);
            canvas.drawPath(line, p);
            p.setColor(set.getCircleColor());
            p.setStyle(Paint.Style.FILL);
            for (int k = 0; set.isDrawCirclesEnabled() && k < xy.length; k += 2) {
                canvas.drawCircle(xy[k], xy[k + 1], set.getCircleRadius() * dp, p);
            }
        }

        paint.setTextAlign(Paint.Align.RIGHT);
        for (float v = (float) Math.ceil(min / step) * step; v <= max; v += step) {
            float y = bottom - (v - min) / range * (bottom - top);
            canvas.drawText(yLabel(v), left - 3 * dp, y + paint.getTextSize() / 3, paint);
        }
        float widest = 0;
        for (int i = 0; i < xVals.size(); i++) {
            widest = Math.max(widest, paint.measureText(xLabel(i)));
        }
        int every = Math.max(1, (int) Math.ceil((widest + 6 * dp) / xStep));  // labels that do not overlap
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xVals.size(); i += every) {
            canvas.drawText(xLabel(i), left + i * xStep, bottom + 14 * dp, paint);
        }
        paint.setColor(xAxis.getAxisLineColor());
        paint.setStrokeWidth(xAxis.getAxisLineWidth() * dp);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(axisLeft.getAxisLineColor());
        paint.setStrokeWidth(axisLeft.getAxisLineWidth() * dp);
        canvas.drawLine(left, top, left, bottom, paint);
    }

    private String xLabel(int index) {
        String original = data.getXVals().get(index);
        return xAxis.getValueFormatter() == null ? original : xAxis.getValueFormatter().getXValue(original, index, null);
    }

    private String yLabel(float value) {
        return axisLeft.getValueFormatter() == null ? "" + value : axisLeft.getValueFormatter().getFormattedValue(value, axisLeft);
    }
}
