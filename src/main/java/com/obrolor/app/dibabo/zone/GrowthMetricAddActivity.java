/*
 * Form for adding one set of growth measurements for a baby. Three rulers write the height, weight
 * and head size into text views, a date picker sets the record time, and the header's Submit
 * action parses those text views, keeps the nonzero values and sends them with the time through
 * GrowthMetricAddAPI. On success it sends a GrowthMetricChangedBroadcast keyed by the baby's id,
 * which GrowthMetricFragment listens for, and then closes. The text views are the only place the
 * chosen values are kept between the rulers and the submit.
 */
package com.obrolor.app.dibabo.zone;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.GrowthMetricAddAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.broadcast.GrowthMetricChangedBroadcast;
import com.obrolor.app.dibabo.model.GrowthMetricModel;
import com.obrolor.app.dibabo.model.UserModel;

import java.util.Map;

import org.android.study.util.DateUtils;
import org.android.study.util.DialogUtils;
import org.android.study.widget.RulerView;
import org.android.study.util.Constants;

/**
 * 成长数据编辑
 */
public class GrowthMetricAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Paired with metricLayoutIds by index: selecting button i shows ruler layout i and hides the
     * others.
     */
    private int[] metricButtonIds = {R.id.heightTextView, R.id.weightTextView, R.id.headTextView};
    private int[] metricLayoutIds = {R.id.heightRulerLayout, R.id.weightRulerLayout, R.id.headRulerLayout};
    private UserModel baby;
    private GrowthMetricAddAPI metricAddAPI;
    /**
     * 0 means not chosen yet; renderRecordTime then sets it to DateUtils.timestamp(), and the date
     * picker replaces it with the picked date.
     */
    private long recordTime;
    /**
     * Created on the first tap of the date and reused after that, so its date limits are set only
     * once.
     */
    private DatePickerDialog datePickerDialog;


    public static void open(Context context, UserModel baby) {
        Intent intent = new Intent(context, GrowthMetricAddActivity.class)
                .putExtra(Constants.EXTRA_BABY, baby);
        context.startActivity(intent);
    }

    /////////////////////////////////////////////////////////////////////////////
    // life cycle methods
    /////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baby = (UserModel) getIntent().getSerializableExtra(Constants.EXTRA_BABY);
        setContentView(R.layout.acty_growth_metric_add);

        setPageTitle("添加成长数据");
        bindReturnButton();
        setNextOpt("提交");

        findViewById(R.id.header_content).setBackgroundColor(getResources().getColor(R.color.theme));

        setOnClickListener(this, R.id.header_tv_opt, R.id.dateTextView);
        setOnClickListener(this, metricButtonIds);
        setupRulerView();
        // Fills in the date and the age text; this also sets recordTime to now on first display.
        renderRecordTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including a return from another screen or app, switches back to the height
        // ruler.
        changeMetricLayout(0);
    }

    /////////////////////////////////////////////////////////////////////////////
    // 事件处理
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_tv_opt:
                submitMetricData();
                break;

            case R.id.heightTextView:
                changeMetricLayout(0);
                break;

            case R.id.weightTextView:
                changeMetricLayout(1);
                break;

            case R.id.headTextView:
                changeMetricLayout(2);
                break;

            case R.id.dateTextView:
                if (datePickerDialog == null) {
                    // The dialog opens on the current recordTime; its callback stores the picked
                    // timestamp and re-renders the date and the age.
                    datePickerDialog = DialogUtils.createDatePickerDialog(context, recordTime, new DialogUtils.OnDatePickerCompleteListener() {
                        @Override
                        public void onDatePickerComplete(DatePickerDialog dialog, long timestamp) {
                            recordTime = timestamp;
                            renderRecordTime();
                        }
                    });
                    // The birthday is multiplied by 1000 because the picker takes milliseconds, so
                    // dates before birth cannot be picked; the maximum is the moment the dialog
                    // was first created.
                    datePickerDialog.getDatePicker().setMinDate(baby.getBirthday() * 1000L);
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                }
                datePickerDialog.show();
                break;
        }
    }

    private void submitMetricData() {
        // Created on the first submit and reused on later ones.
        if (metricAddAPI == null) {
            metricAddAPI = new GrowthMetricAddAPI();
        }

        // metric types: 1 height, 2 weight, 3 head size
        Map<Integer, Integer> metricMap = new ArrayMap<>();
        // The text view must hold a plain integer, as the ruler listener writes it; 0 counts as
        // not filled in, so for example height 75, weight 0 and head 44 send only two entries.
        int metricValue = Integer.valueOf(getTextViewString(R.id.heightTextView));
        if (metricValue != 0) {
            metricMap.put(GrowthMetricModel.TYPE_HEIGHT, metricValue);
        }

        metricValue = Integer.valueOf(getTextViewString(R.id.weightTextView));
        if (metricValue != 0) {
            metricMap.put(GrowthMetricModel.TYPE_WEIGHT, metricValue);
        }

        metricValue = Integer.valueOf(getTextViewString(R.id.headTextView));
        if (metricValue != 0) {
            metricMap.put(GrowthMetricModel.TYPE_HEAD_SIZE, metricValue);
        }

        // When all three values are 0 only a toast is shown and no request is sent.
        if (metricMap.size() < 1) {
            toastMessage("请填写身高、体重、头围等信息");

        } else {
            metricAddAPI.setRequestParams(baby, recordTime, metricMap);
            metricAddAPI.invoke(new HttpAPI.OnSuccessCallback() {
                @Override
                public void onSuccess(HttpAPI api) {
                    //发广播
                    new GrowthMetricChangedBroadcast(context, baby.getModelId()).send();

                    // Closes the form only after the request succeeds; on failure the form stays
                    // open with its values.
                    finish();
                }
            }, this);
        }
    }

    private void renderRecordTime() {
        // A recordTime of 0 means nothing is set, so the first render uses the current time, and
        // later renders keep the picked date.
        if (recordTime == 0) {
            recordTime = DateUtils.timestamp();
        }
        setTextView(R.id.dateTextView, DateUtils.getShortDate(recordTime));
        // The age is counted from the birthday to the record time, not to today.
        setTextView(R.id.ageTextView, DateUtils.getAgeString(baby.getBirthday(), recordTime));
    }

    private void changeMetricLayout(int index) {
        for (int i=0; i<metricButtonIds.length; i++) {
            // The selected button gets the theme color and the others black; INVISIBLE rather than
            // GONE keeps the layouts' space, so the screen does not shift.
            setTextColor(metricButtonIds[i], i == index ? getResources().getColor(R.color.theme) : Color.BLACK);
            findViewById(metricLayoutIds[i]).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setupRulerView() {
        RulerView heightRulerView = (RulerView) findViewById(R.id.heightRulerView);
        heightRulerView.setOnScaleListener(new RulerView.OnScaleListener() {
            @Override
            public void onScaleChanged(int scale) {
                // The first text view holds the bare number that submitMetricData parses; the
                // second shows it with its unit.
                setTextView(R.id.heightTextView, "" + scale);
                setTextView(R.id.heightTextView2, scale + " cm");
            }
        });

        RulerView weightRulerView = (RulerView) findViewById(R.id.weightRulerView);
        weightRulerView.setOnScaleListener(new RulerView.OnScaleListener() {
            @Override
            public void onScaleChanged(int scale) {
                setTextView(R.id.weightTextView, "" + scale);
                setTextView(R.id.weightTextView2, scale + " kg");
            }
        });

        RulerView headRulerView = (RulerView) findViewById(R.id.headRulerView);
        headRulerView.setOnScaleListener(new RulerView.OnScaleListener() {
            @Override
            public void onScaleChanged(int scale) {
                setTextView(R.id.headTextView, "" + scale);
                setTextView(R.id.headTextView2, scale + " cm");
            }
        });
    }

}
