/*
 * Binds one growth record per list row: the baby's age at the record time as the title, the value
 * with its metric unit in the metric's color, and the record's conclusion text.
 */
package com.obrolor.app.dibabo.zone;

import android.content.Context;
import android.widget.TextView;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.GrowthMetricModel;
import com.obrolor.app.dibabo.model.UserModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.DateUtils;

public class MetricAdapter extends CommonAdapter<GrowthMetricModel> {
    private int metricType;
    /**
     * Chosen once in the constructor from metricType and used for every row.
     */
    private final int valueColor;
    private UserModel baby;


    public MetricAdapter(Context context, List<GrowthMetricModel> itemList, UserModel baby, int metricType) {
        super(context, itemList, R.layout.item_growth_metric);
        this.baby = baby;
        this.metricType = metricType;
        // The colors match MPChartHelper.initColor, but every type other than height and weight falls back
        // to the head-size color.
        switch (metricType) {
            case GrowthMetricModel.TYPE_HEIGHT:
                valueColor = 0xFF3ACBD6;
                break;
            case GrowthMetricModel.TYPE_WEIGHT:
                valueColor = 0xFFFF7843;
                break;
            default:
                valueColor = 0xFF4FD2C2;
                break;
        }
    }

    @Override
    public void convert(AdapterHolder holder, GrowthMetricModel item) {
        // Age from the birthday to the record's own time, the same DateUtils call the add screen
        // uses.
        holder.setText(R.id.item_title, DateUtils.getAgeString(baby.getBirthday(), item.getRecordTime()));
        TextView textView = (TextView) holder.getView(R.id.item_brief);
        // The value followed by the unit of the adapter's metric type, not of the item.
        textView.setText(item.getValue() + GrowthMetricModel.getUnitString(metricType));
        textView.setTextColor(valueColor);
        holder.setText(R.id.item_text1, item.getConclusion());
    }

}
