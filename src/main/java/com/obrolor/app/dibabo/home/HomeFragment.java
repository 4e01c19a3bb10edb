/*
 * Builds the home screen: a banner pager, a teacher list, a course grid and an activity list, all
 * filled from one HomeListAPI request, plus header buttons that open other screens. onViewCreated
 * looks up the views first and then starts the request. The success callback builds all four
 * sections from the same last result. The item click handlers read that result again later, so a
 * tapped position indexes the same list its adapter shows. A touch listener on the scroll view
 * fades the top header bar as the content scrolls, and page start and end events are logged on
 * resume and pause.
 */
package com.obrolor.app.dibabo.home;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.obrolor.app.dibabo.BaseFragment;
import com.obrolor.app.dibabo.CreateCodeActivity;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.HomeListAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.login.LoginActivity;
import com.obrolor.app.dibabo.me.MessageListActivity;
import com.obrolor.app.dibabo.model.CourseModel;
import com.obrolor.app.dibabo.model.HomeListModel;
import com.obrolor.app.dibabo.model.HuodongModel;
import com.obrolor.app.dibabo.model.TeacherModel;
import com.obrolor.app.dibabo.ui.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.android.study.util.ScreenUtils;
import org.android.study.widget.ViewPagerWithPoints;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created anew by each requestData call; every section setup and every item click handler
     * reads its getLastResult.
     */
    private HomeListAPI mHomeListAPI;
    private LinearLayout homeTop_layout;
    /**
     * Raw screen Y of the previous touch event, so each MOVE measures only the step since the last
     * event, not since the finger went down.
     */
    private float StartY;
    /**
     * Last alpha given to the header bar: scrollY / 600 × 0.95, held at 0.95 once the scroll
     * passes 150dp.
     */
    private float alpha;
    /**
     * 课程列表
     */
    private GridView home_gv_course;
    /**
     * 教师列表
     */
    private ListView teacherList;
    /**
     * 活动列表
     */
    private ListView huodonglist;

    private ScrollView home_scroll_view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is added to the host activity's window, not just to this fragment, so from 4.4
        // on, content is drawn under the status bar; the status_height spacer below fills that
        // strip.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        View status_height = rootView.findViewById(R.id.status_height);
        // 系统版本低于4.4时隐藏状态栏占位视图（4.4起半透明状态栏生效，内容画在状态栏下）
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            status_height.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be found before the request starts, because the success callback fills
        // the lists found here.
        initView();
        requestData();
    }

    private void initView() {
        // Routes the two more buttons and the three header buttons to onClick below.
        setOnClickListener(this,
                R.id.home_more_teacher,
                R.id.home_more_course,
                R.id.home_tv_invite,
                R.id.home_tv_message,
                R.id.home_tv_qrcode);
        home_gv_course = (GridView) getActivity().findViewById(R.id.home_gv_course);
        teacherList = (ListView) getActivity().findViewById(R.id.home_lv_teacher);
        huodonglist = (ListView) getActivity().findViewById(R.id.home_lv_huodong);
        home_scroll_view = (ScrollView) findViewById(R.id.home_scroll_view);
        homeTop_layout = (LinearLayout) getActivity().findViewById(R.id.homeTop_layout);
        // The listener only watches touches and returns false, so the scroll view still scrolls as
        // usual.
        home_scroll_view.setOnTouchListener(touchListener);
    }

    private void requestData() {
        mHomeListAPI = new HomeListAPI();
        mHomeListAPI.invoke(new HttpAPI.OnSuccessCallback() {
            @Override
            public void onSuccess(HttpAPI api) {
                // All four sections are built only after the request succeeds; on failure only a
                // toast with the error message is shown and the sections stay empty.
                setupHomeBanner();
                setupHomeTeacher();
                setupHomeCourse();
                setupHomeHuodong();
            }
        }, new HttpAPI.OnFailureCallback() {
            @Override
            public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
                toastMessage(errorMsg);
            }
        });
    }

    private void setupHomeBanner() {
        ViewPagerWithPoints viewPager = (ViewPagerWithPoints) findViewById(R.id.home_viewpager);
        viewPager.setPointSelectorResource(R.drawable.ic_banner_point);
        viewPager.setAdapter(new HomeBannerAdapter(getContext(), mHomeListAPI.getLastResult().getmBannerModels()), true);
    }

    private void setupHomeTeacher() {
        TeacherInfoAdapter teacherAdapter = new TeacherInfoAdapter(getActivity(), mHomeListAPI.getLastResult().getmTeacherModels(), R.layout.item_home_teacher);
        teacherList.setAdapter(teacherAdapter);
        teacherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String BaseUrl = "http://www.sample-host.example/app/detail_teacher.shtml?id=";
                // Position indexes the same teacher list that was given to the adapter, so the
                // tapped row and the model match. The detail page opens with the teacher id
                // appended, and then the id and name are logged as a click event.
                TeacherModel model = mHomeListAPI.getLastResult().getmTeacherModels().get(position);
                WebViewActivity.open(getContext(), BaseUrl + model.getId(), model.getTitle());
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("teacher_id", model.getId());
                map.put("teacher_name", model.getName());
                MobclickAgent.onEvent(getContext(),"home_teacher_click",map);
            }
        });
    }

    private void setupHomeCourse() {
        CourseInfoAdapter courseInfoAdapter = new CourseInfoAdapter(getActivity(), mHomeListAPI.getLastResult().getmCourseModels(), R.layout.item_home_course);
        home_gv_course.setAdapter(courseInfoAdapter);
        home_gv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the teacher list, keyed on the course list; the web page is
                // titled with the course name.
                CourseModel model = mHomeListAPI.getLastResult().getmCourseModels().get(position);
                String BaseUrl = "http://www.sample-host.example/app/detail_class.shtml?id=";
                WebViewActivity.open(getContext(), BaseUrl + model.getId(), model.getName());
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("course_id", model.getId());
                map.put("course_name", model.getName());
                MobclickAgent.onEvent(getContext(),"home_course_click",map);
            }
        });
    }

    private void setupHomeHuodong() {
        HuodongAdapter huodongAdapter = new HuodongAdapter(getActivity(), mHomeListAPI.getLastResult().getmHuodongModels(), R.layout.item_home_huodong);
        huodonglist.setAdapter(huodongAdapter);
        huodonglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the two handlers above, this one logs the click before the detail page
                // opens; the event carries the id and the title.
                HuodongModel model = mHomeListAPI.getLastResult().getmHuodongModels().get(position);
                String BaseUrl = "http://www.sample-host.example/app/detail_activity.shtml?id=";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("huodong_id", model.getId());
                map.put("huodong_title", model.getTitle());
                MobclickAgent.onEvent(getContext(),"home_huodong_click",map);
                WebViewActivity.open(getContext(), BaseUrl + model.getId(), model.getTitle());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The QR code, invite and message buttons need a logged-in user; without one they open the
        // login screen and log no event, while the two more buttons work either way.
        switch (v.getId()) {
            case R.id.home_more_course:
                MobclickAgent.onEvent(getContext(), "home_more_course");
                CourseListActivity.open(getContext(), "");
                break;
            case R.id.home_more_teacher:
                MobclickAgent.onEvent(getContext(), "home_more_teacher");
                startIntentClass(TeacherListActivity.class);
                break;
            case R.id.home_tv_qrcode:
                if (!LoginManager.isLogin()) {
                    startIntentClass(LoginActivity.class);
                } else {
                    MobclickAgent.onEvent(getContext(), "home_member_qr");
                    CreateCodeActivity.open(getContext(), LoginManager.getUserModel());
                }
                break;
            case R.id.home_tv_invite:
                if (!LoginManager.isLogin()) {
                    startIntentClass(LoginActivity.class);
                } else {
                    MobclickAgent.onEvent(getContext(), "home_invite");
                    startIntentClass(InviteDetailActivity.class);
                }
                break;
            case R.id.home_tv_message:
                if (!LoginManager.isLogin()) {
                    startIntentClass(LoginActivity.class);
                } else {
                    MobclickAgent.onEvent(getContext(), "home_message");
                    startIntentClass(MessageListActivity.class);
                }
                break;
        }
    }

    /**
     * Fades the header from the finger movement between consecutive touch events rather than from
     * scroll callbacks.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A positive distance means the finger moved down, so the content is scrolling
                    // back toward the top; a negative distance means the finger moved up.
                    float distanceY = event.getRawY() - StartY;
                    StartY = event.getRawY();
                    // Only downward steps of 6 to 99 pixels are handled, so jitter and large jumps
                    // leave the header alone. Between 20dp and 150dp of scroll, alpha follows the
                    // scroll: at scrollY 300 px it is 300 / 600 × 0.95 = 0.475. Under 20dp the bar
                    // becomes fully opaque but with a transparent background, so only its content
                    // shows over the banner.
                    if (distanceY > 5 && distanceY < 100) {
                        if (home_scroll_view.getScrollY() < ScreenUtils.dipToPx(getContext(), 150) &&
                                home_scroll_view.getScrollY() > ScreenUtils.dipToPx(getContext(), 20)) {
                            alpha = (float) ((home_scroll_view.getScrollY() / 600.0) * 0.95);
                            homeTop_layout.setAlpha(alpha);
                            homeTop_layout.setBackgroundColor(Color.parseColor("#fe7139"));
                        } else if (home_scroll_view.getScrollY() < ScreenUtils.dipToPx(getContext(), 20)) {
                            homeTop_layout.setAlpha(1);
                            homeTop_layout.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                    // Any upward finger step shows and colors the bar. Past 150dp the alpha stays
                    // at 0.95; otherwise the same formula gives, for example, 150 / 600 × 0.95 =
                    // 0.2375 at 150 px.
                    if (distanceY < 0) {
                        homeTop_layout.setVisibility(View.VISIBLE);
                        if (home_scroll_view.getScrollY() > ScreenUtils.dipToPx(getContext(), 150)) {
                            alpha = 0.95f;
                        } else {
                            alpha = (float) ((home_scroll_view.getScrollY() / 600.0) * 0.95);
                        }
                        homeTop_layout.setAlpha(alpha);
                        homeTop_layout.setBackgroundColor(Color.parseColor("#fe7139"));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Reset when the finger lifts; the next DOWN sets it again before any MOVE is
                    // measured.
                    StartY = 0;
                    break;
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The start and end names must match so that the analytics tool pairs them into one visit
        // to this page.
        MobclickAgent.onPageStart("首页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
    }
}
