/*
 * Shows the full teacher list page by page. A SkipRowsManager wraps TeacherListAPI and supplies
 * the item list that the adapter displays. Each successful page load notifies the adapter, and
 * binding the last row asks the manager for the next page, so scrolling to the end keeps loading
 * more. Tapping a teacher opens its detail page in a web view titled with the teacher's title.
 */
package com.obrolor.app.dibabo.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.TeacherListAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.SkipRowsManager;
import com.obrolor.app.dibabo.model.TeacherModel;
import com.obrolor.app.dibabo.ui.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import org.android.study.common.AdapterHolder;

public class TeacherListActivity extends BaseActivity {
    private ListView mTeacherList;
    private TeacherListAPI mTeacherListAPI;
    private TeacherInfoAdapter mAdapter;
    private SkipRowsManager<TeacherModel> manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_teacher_list);
        initView();
        requestTeacherList();
    }

    private void initView() {
        setPageTitle("教师详情");
        bindReturnButton();
        mTeacherList = (ListView) findViewById(R.id.home_lv_teacher);
    }

    private void requestTeacherList() {
        mTeacherListAPI = new TeacherListAPI();
        manager = new SkipRowsManager<>(mTeacherListAPI);
        // The adapter is given the list from manager.getAllItems(), and the success callback only
        // calls notifyDataSetChanged, so new rows appear only as they are added to that same list.
        mAdapter = new TeacherInfoAdapter(this, manager.getAllItems(), R.layout.item_home_teacher) {
            @Override
            public void convert(AdapterHolder holder, TeacherModel item) {
                super.convert(holder, item);
                // 显示到最后一项时加载下一页
                if (getPosition() == getCount() - 1) {
                    manager.loadNextItems();
                }
            }
        };
        mTeacherList.setAdapter(mAdapter);
        mTeacherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String BaseUrl = "http://www.sample-host.example/app/detail_teacher.shtml?id=";
                // The item is taken from the adapter, so the position matches the row as currently
                // shown, including rows from later pages.
                TeacherModel model = mAdapter.getItem(position);
                WebViewActivity.open(context, BaseUrl + model.getId(), model.getTitle());
            }
        });
        // The callback is set before the first loadNextItems call, so the first page also
        // refreshes the list; no failure callback is given.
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
        MobclickAgent.onPageStart("教师列表");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("教师列表");
        MobclickAgent.onPause(this);
    }
}
