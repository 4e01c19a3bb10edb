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
     * Shared calendar, reused by initData and each date pick; each use resets MONTH and
     * DAY_OF_MONTH, so year and time of day stay those of when the activity was created.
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
     * Requests the current month's schedule, from the 1st to the last day of the month, with
     * bounds in seconds.
     */
    private void initData() {
        final int currentMonth = DateUtils.getMonth(DateUtils.timestamp());
        // The day is set to 1 right after the month; if today were the 31st, setting a 30-day
        // month first would roll into the next month.
        calendar.set(Calendar.MONTH, currentMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date date = calendar.getTime();
        final long DefaultStart = date.getTime() / 1000;
        // getActualMaximum gives the month's length, e.g. 29 for February in a leap year; the end
        // time keeps the current time of day, not 23:59.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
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
                // The year comes from ScheduleHelper's current date, not from the month shown.
                setPageTitle(helper.getYear() + "年" + (currentMonth + 1) + "月");
                // The index passed is 0-based, e.g. 0 for January, matching ScheduleHelper(int).
                mAdapter = new ScheduleAdapter(context, DefaultCalendarData, R.layout.item_schedule, currentMonth);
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
                        // Only the month of the picked date is used; the picked year is ignored,
                        // and the grid and request stay in the calendar's own year.
                        final int selectMonth = DateUtils.getMonth(timestamp);
                        setPageTitle(helper.getYear() + "年" + (selectMonth + 1) + "月");
                        calendar.set(Calendar.MONTH, selectMonth);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        Date date = calendar.getTime();
                        final long selectMonthStart = date.getTime() / 1000;
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
                        final long selectMonthEnd = calendar.getTime().getTime() / 1000;
                        // A new API and manager per pick, so paging starts over for the new
                        // month's range.
                        scheduleAPI = new ScheduleAPI();
                        scheduleAPI.setRequestParams(0, selectMonthStart, selectMonthEnd);
                        manager = new SkipRowsManager<>(scheduleAPI);

                        manager.setHttpCallback(new HttpAPI.OnSuccessCallback() {
                            @Override
                            public void onSuccess(HttpAPI httpRequest) {
                                setPageTitle(helper.getYear() + "年" + (selectMonth + 1) + "月");
                                mAdapter = new ScheduleAdapter(context, DefaultCalendarData, R.layout.item_schedule, selectMonth);
                                mAdapter.setData(manager.getAllItems());
                                my_schedule.setAdapter(mAdapter);
                            }
                        }, null);
                        manager.loadNextItems();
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
