package com.obrolor.app.dibabo.me.Schedule;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.ScheduleAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.SkipRowsManager;
import com.obrolor.app.dibabo.model.me.ScheduleModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.android.study.util.DateUtils;
import org.android.study.util.DialogUtils;

public class MyScheduleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared calendar, reused by initData and each date pick; each use sets the year, month, day
     * and time of day.
     */
    private Calendar calendar = Calendar.getInstance();
    private ScheduleHelper helper;
    private List<ScheduleModel> DefaultCalendarData;
    private GridView my_schedule;
    private ScheduleAdapter mAdapter;
    private SkipRowsManager<ScheduleModel> manager;
    private ScheduleAPI scheduleAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_myschedule);
        initView();
        initData();

    }

    /**
     * Fills DefaultCalendarData with 42 references to one empty model, one per grid cell, so the
     * adapter's positions line up with ScheduleHelper's 42-slot date array.
     */
    private void initView() {
        helper = new ScheduleHelper();
        setNextOpt("已上课程");
        bindReturnButton();
        my_schedule = (GridView) findViewById(R.id.my_schedule);
        setOnClickListener(this, R.id.header_tv_title, R.id.header_tv_opt);
        //初始化数据为了ScheduleAdapter同步下标,否则一些不显示日历会跟显示的混乱
        DefaultCalendarData = new ArrayList<>();
        ScheduleModel model = new ScheduleModel();
        // The list was just created, so this check is always true and exactly 42 entries are
        // added.
        if (DefaultCalendarData.size() < 42) {
            for (int i = 0; i < 42; i++) {
                DefaultCalendarData.add(model);
            }
        }
    }

    /**
     * Requests the current month's schedule; the year comes from ScheduleHelper's current date.
     */
    private void initData() {
        requestMonth(helper.getYear(), DateUtils.getMonth(DateUtils.timestamp()));
    }

    /**
     * Requests a month's schedule, from the 1st to the last day of the month, with bounds in
     * seconds. A new API and manager per request, so paging starts over for the month's range.
     */
    private void requestMonth(final int year, final int month) {
        // From the 1st at 00:00:00; year, month and day are set together, so today's day never
        // rolls a shorter month into the next one.
        calendar.set(year, month, 1, 0, 0, 0);
        Date date = calendar.getTime();
        final long DefaultStart = date.getTime() / 1000;
        // getActualMaximum gives the month's length, e.g. 29 for February in a leap year; the end
        // is that day at 23:59:59.
        calendar.set(year, month, calendar.getActualMaximum(Calendar.DATE), 23, 59, 59);
        final long DefaultEnd = calendar.getTime().getTime() / 1000;

        scheduleAPI = new ScheduleAPI();
        // Offset 0: the request starts from the first row.
        scheduleAPI.setRequestParams(0, DefaultStart, DefaultEnd);
        manager = new SkipRowsManager<>(scheduleAPI);

        // The adapter is built only after a successful load; a failure leaves the grid as it was,
        // since no error callback is given.
        manager.setHttpCallback(new HttpAPI.OnSuccessCallback() {
            @Override
            public void onSuccess(HttpAPI httpRequest) {
                setPageTitle(year + "年" + (month + 1) + "月");
                // The month passed is 0-based, e.g. 0 for January, matching ScheduleHelper(int, int).
                mAdapter = new ScheduleAdapter(context, DefaultCalendarData, R.layout.item_schedule, year, month);
                mAdapter.setData(manager.getAllItems());
                my_schedule.setAdapter(mAdapter);
            }
        }, null);
        manager.loadNextItems();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_tv_title:
                long timestamp = System.currentTimeMillis() / 1000;
                DialogUtils.createDatePickerDialog(this, timestamp, new DialogUtils.OnDatePickerCompleteListener() {

                    @Override
                    public void onDatePickerComplete(DatePickerDialog dialog, long timestamp) {
                        // The picked date's year and month give the title, the grid and the request.
                        int selectYear = DateUtils.getYear(timestamp);
                        int selectMonth = DateUtils.getMonth(timestamp);
                        setPageTitle(selectYear + "年" + (selectMonth + 1) + "月");
                        requestMonth(selectYear, selectMonth);
                    }
                }).show();
                break;
            case R.id.header_tv_opt:
                MobclickAgent.onEvent(context, "me_recent_course");
                startIntentClass(EndScheduleActivity.class);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("课程表");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("课程表");
        MobclickAgent.onPause(this);
    }
}
