/*
 * Fills a 42-cell month grid: each cell shows a day number from ScheduleHelper's grid, grays days
 * outside the month, marks today, and stacks that day's courses as tappable views. The list given
 * to the constructor only sets how many cells there are, while the courses come from setData,
 * which must be called before the grid binds because convert reads that list for every cell. Each
 * course view carries its course as its tag, so a tap opens a dialog for it; from the dialog a
 * past course opens LessonDetailActivity and a later one opens CourseInfoActivity.
 */
package com.obrolor.app.dibabo.me.Schedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.me.ScheduleModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.DateUtils;
import org.android.study.util.StringUtils;

public class ScheduleAdapter extends CommonAdapter<ScheduleModel> implements View.OnClickListener {

    private List<ScheduleModel> list;
    private Random random = new Random();
    /**
     * colors[0] is for courses whose time has passed; indexes 1 to 7 match the weekday values
     * handled in setupScheduleBackground.
     */
    private int[] colors = new int[]{R.color.schedule_bg_End, R.color.schedule_bg_monday, R.color.schedule_bg_Tuesday, R.color.schedule_bg_Wednesday,
        R.color.schedule_bg_Thursday, R.color.schedule_bg_Friday, R.color.schedule_bg_Saturday, R.color.schedule_bg_sunday};
    private int[] date = new int[42];
    private List<ScheduleModel> tempDate;
    private Calendar calendar = Calendar.getInstance();
    private ScheduleHelper helper;
    private int currentMonth, selectYear, selectMonth;

    public ScheduleAdapter(Context context, List<ScheduleModel> dataList, int layoutId, int selectYear, int selectMonth) {
        super(context, dataList, layoutId);
        calendar.setTime(new Date());
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        this.selectYear = selectYear;
        this.selectMonth = selectMonth;
        // A selectMonth of -1 means no month was chosen, so the helper builds the current month
        // and convert shows today's marker without a month check.
        if (selectMonth != -1) {
            helper = new ScheduleHelper(selectYear, selectMonth);
        } else {
            helper = new ScheduleHelper();
        }
    }

    /**
     * The list is kept as given; convert walks all of it for every cell, so it must be non-null
     * before the adapter is set on the grid.
     */
    public void setData(List<ScheduleModel> list) {
        this.list = list;
    }

    @Override
    public void convert(AdapterHolder helper, ScheduleModel item) {
        /* 获取需要显示的日期 */
        date = this.helper.getDate();
        TextView dayOfMonth = (TextView) helper.getView(R.id.schedule_dayOfMonth);
        // Cells before curStartIndex or from curEndIndex on hold the neighbouring months' days, so
        // they get gray text.
        if (this.helper.isLastMonth(getPosition()) || this.helper.isNextMonth(getPosition())) {
            dayOfMonth.setTextColor(Color.parseColor("#B1B1B1"));
        }

        helper.setText(R.id.schedule_dayOfMonth, date[getPosition()] + "");
        // getTodayIndex counts from the month's first cell; with the 1st at cell 3, the 15th is
        // cell 17. The month check keeps that cell from being marked while another month is shown.
        if (getPosition() == this.helper.getTodayIndex() && (selectMonth == -1 || this.helper.isCurrentMonth(selectYear, selectMonth))) {
            helper.getView(R.id.schedule_today).setVisibility(View.VISIBLE);
        }

        tempDate = new ArrayList<>();
        // Courses match by day of month only, so theDayIsCurrentMonth drops neighbour-month cells,
        // such as a trailing 1 that would otherwise show the 1st's courses.
        for (int i = 0; i < list.size(); i++) {
            if (DateUtils.getDayOfMonth(list.get(i).getClassTime()) == date[getPosition()] && theDayIsCurrentMonth(getPosition())) {
                tempDate.add(list.get(i));
            }
        }
        LinearLayout itemView = (LinearLayout) helper.getView(R.id.layout_dayOfSchedule);
        setContentItemView(itemView, tempDate);
    }

    /**
     * 将当天的课程填充到LL中
     *
     * @param itemView 课程容器
     * @param tempDate 当天的课程
     */
    private void setContentItemView(LinearLayout itemView, List<ScheduleModel> tempDate) {
        LinearLayout.LayoutParams params;
        // Clearing first stops a reused cell from keeping the previous day's courses.
        itemView.removeAllViews();
        for (int i = 0; i < tempDate.size(); i++) {
            View rootItemView = View.inflate(context, R.layout.item_scheduleitem, null);
            // Every course gets weight 1, so the day's courses share the cell height equally; only
            // courses after the first get a 10-pixel top margin.
            if (i == 0) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                rootItemView.setLayoutParams(params);
                itemView.addView(rootItemView);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.setMargins(0, 10, 0, 0);
                rootItemView.setLayoutParams(params);
                itemView.addView(rootItemView);
            }
            ScheduleModel item = tempDate.get(i);
            setTextView(rootItemView, R.id.schedule_className, item.getCourseName());
            LinearLayout layoutBg = (LinearLayout) rootItemView.findViewById(R.id.layout_schedule_bg);
            // 获取当天课程是这周哪天的
            int dayofWeek = DateUtils.getDayofWeek(tempDate.get(0).getClassTime());
            // 判断是否上过
            if (item.getClassTime() < DateUtils.timestamp()) {
                // A course whose time is before now gets colors[0] whatever its weekday.
                layoutBg.setBackgroundResource(colors[0]);
            } else {
                // The weekday comes from the day's first course, which falls on the same date as
                // this one.
                setupScheduleBackground(dayofWeek, layoutBg);
            }
            // The view carries its own course, so onClick opens that one even when two share a time.
            rootItemView.setTag(item);
            rootItemView.setOnClickListener(this);

        }
    }

    /**
     * 设置课程的背景颜色 根据周一到周日设置七种不同的颜色来标识,井只标识未上过的课程
     *
     * @param dayofWeek 课程是周几
     * @param layoutBg  item
     */
    private void setupScheduleBackground(int dayofWeek, LinearLayout layoutBg) {
        // Values 1 to 7 pick colors[1] to colors[7]; any other value leaves the background from
        // the inflated layout.
        switch (dayofWeek) {
            case 1:
                layoutBg.setBackgroundResource(colors[1]);
                break;
            case 2:
                layoutBg.setBackgroundResource(colors[2]);
                break;
            case 3:
                layoutBg.setBackgroundResource(colors[3]);
                break;
            case 4:
                layoutBg.setBackgroundResource(colors[4]);
                break;
            case 5:
                layoutBg.setBackgroundResource(colors[5]);
                break;
            case 6:
                layoutBg.setBackgroundResource(colors[6]);
                break;
            case 7:
                layoutBg.setBackgroundResource(colors[7]);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the ScheduleModel set in setContentItemView.
        createDialog(R.layout.dialog_schedule, (ScheduleModel) v.getTag());
    }

    /**
     * layoutId is the layout to inflate; builder.show() runs before the fields are filled, and the
     * views fill in while the dialog is open.
     */
    public void createDialog(int layoutId, final ScheduleModel model) {
        View simpleDialog = View.inflate(context, layoutId, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(simpleDialog);
        final Dialog dialog = builder.show();
        TextView btn_close_dialog = (TextView) simpleDialog.findViewById(R.id.btn_close_dialog);
        TextView schedule_classInfo = (TextView) simpleDialog.findViewById(R.id.schedule_classInfo);
        setTextView(simpleDialog, R.id.schedule_className, model.getCourseName());
        setTextView(simpleDialog, R.id.schedule_student, model.getStudent() + "小朋友");
        // Noon and after is 下午; the text still uses the 24-hour clock.
        if (DateUtils.getHour(model.getClassTime()) >= 12) {
            setTextView(simpleDialog, R.id.schedule_classTime, "下午" + DateUtils.formatTimestamp(model.getClassTime(), "HH:mm"));
        } else {
            setTextView(simpleDialog, R.id.schedule_classTime, "上午" + DateUtils.formatTimestamp(model.getClassTime(), "HH:mm"));
        }
        setTextView(simpleDialog, R.id.schedule_teacher, "辅导师 " + model.getTeacher());
        setTextView(simpleDialog, R.id.schedule_classroom, model.getClassroom());
        btn_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        schedule_classInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same past-or-future test as the cell colour picks the screen, and the dialog
                // closes either way.
                if (model.getClassTime() < DateUtils.timestamp()) {
                    LessonDetailActivity.open(context, model);
                } else {
                    CourseInfoActivity.open(context, model);
                }
                dialog.dismiss();
            }
        });
    }

    private void setTextView(View convertView, int textview_id, String mesage) {
        TextView tv = (TextView) convertView.findViewById(textview_id);
        if (tv != null) {
            // A missing view is skipped, and text that StringUtils reports as empty becomes an
            // empty string, so a field never keeps the layout's sample text.
            if (StringUtils.isEmpty(mesage)) {
                tv.setText("");
            } else {
                tv.setText(mesage);
            }
        }
    }

    /**
     * True for cells from curStartIndex up to but not including curEndIndex, the same bounds
     * convert uses for gray text.
     */
    public boolean theDayIsCurrentMonth(int index) {
        if (helper.isLastMonth(index) || helper.isNextMonth(index)) {
            return false;
        } else {
            return true;
        }
    }
}
