/*
 * Chart marker shown beside a highlighted growth-chart entry. It is tinted by metric type and
 * shows the entry's value with its unit and its normal range. The background is set once in the
 * constructor. The chart library then calls refreshContent for each highlight and reads the
 * offsets when drawing.
 */
package com.obrolor.app.dibabo.zone;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.GrowthMetricModel;

public class MetricMarkerView extends MarkerView {
    private int metricType;

    public MetricMarkerView(Context context, int metricType) {
        super(context, R.layout.widget_baby_chart_bg);
        this.metricType = metricType;
        View contentView = findViewById(R.id.contentLayout);
        // Height and weight get their own backgrounds; any other type falls to the default
        // drawable.
        switch (metricType){
            case GrowthMetricModel.TYPE_HEIGHT:
                contentView.setBackgroundResource(R.drawable.baby_chart_bg_height);
                break;
            case GrowthMetricModel.TYPE_WEIGHT:
                contentView.setBackgroundResource(R.drawable.baby_chart_bg_weight);
                break;
            default:
                contentView.setBackgroundResource(R.drawable.baby_chart_bg_head);
                break;
        }
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        GrowthMetricModel model = (GrowthMetricModel) e.getData();
        // An entry carrying no model leaves the text from the previous highlight in place.
        if (model != null){
            TextView valueTextView = (TextView) findViewById(R.id.valueTextView);
            valueTextView.setText("" + model.getValue() + GrowthMetricModel.getUnitString(metricType));
            TextView detailTextView = (TextView) findViewById(R.id.detailTextView);
            detailTextView.setText("正常范围：" + model.getMinValue() + "~" + model.getMaxValue());
        }
    }

    @Override
    public int getXOffset(float xpos) {
        return 6;
    }

    @Override
    public int getYOffset(float ypos) {
        // Shifting up by half its own height centres the marker vertically on the point, while the
        // x offset of 6 keeps it just to the right.
        return -getHeight()/2;
    }

}
