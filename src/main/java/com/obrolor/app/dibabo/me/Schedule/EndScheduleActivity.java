/*
 * Lists past lessons fetched from the schedule API. initData requests schedules from a fixed start
 * timestamp up to the last day of the current month and hands the API to a SkipRowsManager for
 * loading. On each successful load, only items whose state is "1", "2" or "3" are copied into
 * newScheduleModels, which is the list the adapter displays. Clicking a row opens
 * LessonDetailActivity with the item at the same index of that filtered list. Page-view tracking
 * runs in onResume and onPause.
 */
package com.obrolor.app.dibabo.me.Schedule;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.DateUtils;

// 已上课程列表界面
public class EndScheduleActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView end_schedule;
	private EndScheduleAdapter mAdapter;
	/**
	 * Filtered copy of the manager's items and the adapter's backing list, so row positions index
	 * into this list rather than into manager.getAllItems().
	 */
	private List<ScheduleModel> newScheduleModels;
	/**
	 * Created when the activity is instantiated, so it starts at the current date and time.
	 */
	private Calendar calendar = Calendar.getInstance();
	private SkipRowsManager<ScheduleModel> manager;
	private ScheduleAPI scheduleAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_endschedule);
		initView();
		initData();
	}

	private void initView() {
		bindReturnButton();
		setPageTitle("已上课程");

		end_schedule = (ListView) findViewById(R.id.end_schedule);
	}

	private void initData() {
		newScheduleModels = new ArrayList<ScheduleModel>();

		int currentMonth = DateUtils.getMonth(DateUtils.timestamp());
		calendar.set(Calendar.MONTH, currentMonth);
		// 获取本月最大天数
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		// 获取月最后一天
		Date date = calendar.getTime();
		// The Calendar keeps the current time of day, so the end bound is the month's last day at
		// this moment's clock time, divided by 1000 to turn milliseconds into seconds.
		long DefaultEnd = date.getTime() / 1000;

		scheduleAPI = new ScheduleAPI();
		// 1451577600:2016-01-01 00:00:00 (UTC+8)
		scheduleAPI.setRequestParams(2, 1451577600L, DefaultEnd);
		manager = new SkipRowsManager<ScheduleModel>(scheduleAPI);
		mAdapter = new EndScheduleAdapter(context, newScheduleModels,
				R.layout.item_endschedule);
		manager.setHttpCallback(new HttpAPI.OnSuccessCallback() {
			@Override
			public void onSuccess(HttpAPI api) {
				// Cleared before refilling so that a repeated success callback rebuilds the list
				// instead of appending duplicates.
				newScheduleModels.clear();
				for (int i = 0; i < manager.getAllItems().size(); i++) {
					if (manager.getAllItems().get(i).getState()
							.equals("1")
							|| manager.getAllItems().get(i).getState()
									.equals("2")
							|| manager.getAllItems().get(i).getState()
									.equals("3")) {
						newScheduleModels.add(manager.getAllItems().get(i));
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}, null);
		end_schedule.setAdapter(mAdapter);
		// Only the first page is requested here; nothing else in this screen calls loadNextItems
		// again.
		manager.loadNextItems();

		end_schedule.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转到课堂详情页面
		LessonDetailActivity.open(this, newScheduleModels.get(position));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("已上课程");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("已上课程");
		MobclickAgent.onPause(this);
	}

	// 已上课程页面适配器
	private class EndScheduleAdapter extends CommonAdapter<ScheduleModel> {

		public EndScheduleAdapter(Context context,
				List<ScheduleModel> itemList, int itemLayoutId) {
			super(context, itemList, itemLayoutId);
		}

		@Override
		public void convert(AdapterHolder holder, ScheduleModel item) {
			// 当课程状态为已上课、已评分或缺课时才显示本条课程
			if (item.getState().equals("1")
					|| item.getState().equals(
							"2")
					|| item.getState().equals("3")) {
				// Both badges start hidden, and exactly one is then shown. State "1" shows the
				// comment label, "2" shows the score (a score of 4 reads "4分"), and "3" reuses the
				// score view to read "缺课".
				holder.getView(R.id.schedule_classComment).setVisibility(View.GONE);
				holder.getView(R.id.schedule_classScore).setVisibility(View.GONE);
				if (item.getState().equals("1")) {
					holder.getView(R.id.schedule_classComment).setVisibility(
							View.VISIBLE);
				} else if (item.getState().equals(
						"2")) {
					holder.getView(R.id.schedule_classScore).setVisibility(
							View.VISIBLE);
					holder.setText(R.id.schedule_classScore,
							item.getScore() + "分");
				} else {
					TextView tv_Absent = (TextView) holder.getView(
							R.id.schedule_classScore);
					tv_Absent.setVisibility(View.VISIBLE);
					tv_Absent.setText("缺课");
				}

				// 加载课程图片
				holder.setImageByUrl(R.id.schedule_classImage,
						item.getImageUrl());

				holder.setText(R.id.schedule_className, item.getCourseName());
				holder.setText(R.id.schedule_student, item.getStudent());
				holder.setText(R.id.schedule_teacher,
						"辅导师:" + item.getTeacher());
				holder.setText(R.id.schedule_classTime, "上课时间:"
						+ DateUtils.formatTimestamp(item.getClassTime(),
								"yyyy-MM-dd HH:mm"));
			}
		}
	}

}
