/*
 * Screen listing the courses of one category in a grid with endless paging. open() passes the
 * category id as an extra, onCreate reads it, and the SkipRowsManager fetches pages into the list
 * the adapter shows; binding the last cell requests the next page, each successful response
 * refreshes the grid, and tapping a cell opens the course detail page in a web view. Page views
 * are reported to analytics between onResume and onPause.
 */
package com.obrolor.app.dibabo.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.CourseListAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.SkipRowsManager;
import com.obrolor.app.dibabo.model.CourseModel;
import com.obrolor.app.dibabo.ui.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import org.android.study.common.AdapterHolder;

/**
 * 课程列表页
 */
public class CourseListActivity extends BaseActivity {

    public static final String EXTRA_CATEGORY_ID = "categoryId";

    private GridView home_gv_course;
    private CourseInfoAdapter mAdapter;
    private String categoryId;
    private CourseListAPI courseListAPI;
    private SkipRowsManager<CourseModel> manager;

    public static void open(Context context, String categoryId) {
        Intent intent = new Intent(context, CourseListActivity.class)
                .putExtra(EXTRA_CATEGORY_ID, categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_course_list);
        // Null when started without the extra; it is passed on to the API unchanged.
        categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        initView();
        requestCourseData();
    }

    private void initView() {
        home_gv_course = (GridView) findViewById(R.id.home_gv_course);
        setPageTitle("课程列表");
        bindReturnButton();
    }

    private void requestCourseData() {
        courseListAPI = new CourseListAPI();
        courseListAPI.setRequestParams(categoryId);
        manager = new SkipRowsManager<>(courseListAPI);
        // Built over the manager's item list so the grid shows whatever pages it has loaded.
        mAdapter = new CourseInfoAdapter(this, manager.getAllItems(), R.layout.item_home_course) {
            @Override
            public void convert(AdapterHolder holder, CourseModel item) {
                super.convert(holder, item);
                // load the next page once the last item is shown
                if (getPosition() == getCount() - 1) {
                    manager.loadNextItems();
                }
            }
        };
        home_gv_course.setAdapter(mAdapter);

        home_gv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseModel model = mAdapter.getItem(position);
                String BaseUrl = "http://www.course-portal.example/app/detail_class.shtml?id=";
                // The detail address is the fixed base plus the course id, with the course name as
                // the page title.
                WebViewActivity.open(context, BaseUrl + model.getId(), model.getName());
            }
        });

        // Set before the first load below so the first page's response already refreshes the grid.
        manager.setHttpCallback(new HttpAPI.OnSuccessCallback() {
            @Override
            public void onSuccess(HttpAPI api) {
                mAdapter.notifyDataSetChanged();
            }
        }, null);
        manager.loadNextItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end calls are paired by the same page name in onResume and onPause.
        MobclickAgent.onPageStart("课程列表");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("课程列表");
        MobclickAgent.onPause(this);
    }
}
