/*
 * Shows one upcoming class passed in by the caller, along with a countdown to its start. open()
 * puts the ScheduleModel into the intent extras, and onCreate reads it back under the same key
 * before anything uses it. Both initView and the countdown depend on that extra being present. The
 * countdown is computed once in onCreate and is not refreshed while the screen stays open.
 * Page-view tracking starts in onResume and ends in onPause.
 */
package com.obrolor.app.dibabo.me.Schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.me.ScheduleModel;
import com.umeng.analytics.MobclickAgent;

import org.android.study.util.DateUtils;

// 即将上课课程详情界面
public class CourseInfoActivity extends BaseActivity {

	/**
	 * Key used by both open() and onCreate, so the value must stay the same in both places.
	 */
	public static final String EXTRA_SCHEDULE_MODEL = "ScheduleModel";

	private ScheduleModel scheduleModel;

	public static void open(Context context, ScheduleModel model) {
		Intent intent = new Intent(context, CourseInfoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(EXTRA_SCHEDULE_MODEL, model);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_courseinfo);

		scheduleModel = (ScheduleModel) getIntent().getSerializableExtra(
				EXTRA_SCHEDULE_MODEL);
		bindReturnButton();
		setPageTitle("课程信息");

		initView();
		// Runs once, after initView, so the days, hours and minutes shown are a snapshot taken
		// when the page was created.
		calculateTimeForClassOpen();
	}

	// 计算距离上课时间
	private void calculateTimeForClassOpen() {
		// Splits a minute count into days, hours and leftover minutes. For example, 1500 minutes
		// gives 1500/60/24 = 1 day, (1500 - 1440)/60 = 1 hour and 1500 % 60 = 0 minutes. Integer
		// division and % truncate toward zero, so a negative difference such as -90 gives 0 days,
		// -1 hour and -30 minutes.
		long RemainTimeByMinute = DateUtils.getDifferenceMinute(
				DateUtils.timestamp(), scheduleModel.getClassTime());
		long RemainDays = ((RemainTimeByMinute / 60) / 24);
		long RemainHours = ((RemainTimeByMinute - (RemainDays * 24 * 60)) / 60);
		long RemainMinutes = (RemainTimeByMinute % 60);
		String TimeOfDays = String.valueOf(RemainDays);
		String TimeOfHours = String.valueOf(RemainHours);
		String TimeOfMinutes = String.valueOf(RemainMinutes);

		setTextView(R.id.distance_openClass_day, TimeOfDays);
		setTextView(R.id.distance_openClass_hour, TimeOfHours);
		setTextView(R.id.distance_openClass_minute, TimeOfMinutes);
	}

	private void initView() {
		this.setTextView(R.id.schedule_className, scheduleModel.getCourseName());
		this.setTextView(R.id.schedule_student, scheduleModel.getStudent());
		this.setTextView(R.id.schedule_classTime,
				DateUtils.formatTimestamp(scheduleModel.getClassTime(),
						"yyyy-MM-dd HH:mm"));
		this.setTextView(R.id.schedule_teacher, scheduleModel.getTeacher());
		this.setTextView(R.id.schedule_classroom, scheduleModel.getClassroom());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("课程详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("课程详情");
		MobclickAgent.onPause(this);
	}

}
