/*
 * Shows one metric type for one baby as a line chart and a history list, switched by two buttons.
 * init must be called before the fragment is created, because onCreate and onViewCreated read baby
 * and metricType. A SkipRowsManager loads the records in a single request; its success callback
 * sorts a copy by record time for MPChartHelper to chart and notifies MetricAdapter, which holds
 * the manager's own item list. A GrowthMetricChangedBroadcast for the same baby refreshes the
 * manager, and the same callback redraws both views.
 */
package com.obrolor.app.dibabo.zone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.obrolor.app.dibabo.BaseFragment;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.GrowthMetricListAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.SkipRowsManager;
import com.obrolor.app.dibabo.broadcast.Broadcast;
import com.obrolor.app.dibabo.broadcast.GrowthMetricChangedBroadcast;
import com.obrolor.app.dibabo.model.GrowthMetricModel;
import com.obrolor.app.dibabo.model.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GrowthMetricFragment extends BaseFragment implements View.OnClickListener {
    private int metricType;
    private UserModel baby;
    private TextView chartButton, historyButton;
    private SkipRowsManager<GrowthMetricModel> manager;
    private MPChartHelper chartHelper;
    private MetricAdapter metricAdapter;
    private LineChart chartView;
    private List<GrowthMetricModel> chartDataList = new ArrayList<>();


    /**
     * The values are kept only in fields, not in the fragment's arguments; returns this so it can
     * be chained after the constructor.
     */
    public GrowthMetricFragment init(UserModel baby, int metricType) {
        this.baby = baby;
        this.metricType = metricType;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback uses manager, which setupManager assigns in onViewCreated.
        registerBroadcast(new GrowthMetricChangedBroadcast(getContext(), baby.getModelId()), new Broadcast.BroadcastCallback() {
            @Override
            public void onBroadcastReceived(Broadcast broadcast) {
                // Data added for this baby reloads the chart and the history.
                manager.refresh();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_growth_metric, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chartButton = (TextView) findViewById(R.id.chartButton);
        historyButton = (TextView) findViewById(R.id.historyButton);
        chartButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);

        setTextView(R.id.metricNameTextView, GrowthMetricModel.getMetricName(metricType));
        // Order matters: setupListView passes manager.getAllItems() to the adapter, so the manager
        // must exist first, and the success callback uses chartView and chartHelper, so the chart
        // must exist before the first load.
        setupManager();
        setupChartView();
        setupListView();
        // Starts the first load; its success callback fills both the chart and the list.
        manager.loadNextItems();
    }


    @Override
    public void onClick(View v) {
        int themeColor = getResources().getColor(R.color.theme);
        int grayColor = getResources().getColor(R.color.gray);
        // One handler for both buttons: a click on chartButton themes it and shows the chart
        // layout; any other click view themes historyButton and shows the history layout.
        chartButton.setTextColor(v == chartButton ? themeColor : grayColor);
        historyButton.setTextColor(v == chartButton ? grayColor : themeColor);
        findViewById(R.id.metricChartLayout).setVisibility(v == chartButton ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.metricHistoryLayout).setVisibility(v == chartButton ? View.INVISIBLE : View.VISIBLE);
    }

    private void setupChartView() {
        chartView = (LineChart) findViewById(R.id.metricChartView);
        chartHelper = new MPChartHelper(metricType);
        chartHelper.initChartView(chartView);
    }

    private void setupListView() {
        ListView listView = (ListView) findViewById(R.id.metricListView);
        // The adapter gets the manager's own item list, so notifyDataSetChanged after a load shows
        // new items without copying them.
        metricAdapter = new MetricAdapter(getContext(), manager.getAllItems(), baby, metricType);
        listView.setAdapter(metricAdapter);
    }

    private void setupManager() {
        GrowthMetricListAPI listAPI = new GrowthMetricListAPI();
        listAPI.setRequestParams(baby.getModelId(), metricType);
        manager = new SkipRowsManager<>(listAPI);
        // 10000 rows in one request, so one load brings back effectively every record.
        manager.setRows(10000);
        manager.setHttpCallback(new HttpAPI.OnSuccessCallback() {
            @Override
            public void onSuccess(HttpAPI api) {
                // A separate copy is sorted for the chart, so the history list keeps the order in
                // which the server returned the items.
                chartDataList.clear();
                chartDataList.addAll(manager.getAllItems());
                // Ascending by record time; MPChartHelper.createZeroValueSet takes the first
                // element as the earliest record.
                Collections.sort(chartDataList, new Comparator<GrowthMetricModel>() {
                    @Override
                    public int compare(GrowthMetricModel lhs, GrowthMetricModel rhs) {
                        Long time1 = lhs.getRecordTime();
                        return time1.compareTo(rhs.getRecordTime());
                    }
                });
                // The birthday is needed to turn each record time into a month index on the x
                // axis.
                chartView.setData(chartHelper.makeLineData(baby.getBirthday(), chartDataList));
                chartView.invalidate();
                metricAdapter.notifyDataSetChanged();
            }
        }, this);
    }

}
