/*
 * Fragment that builds the product tab. onCreateView inflates the layout and keeps the two course
 * grids and the museum list. onViewCreated registers the tappable sections and fires
 * ProductListAPI. On success, four setup methods bind in order the course grids, the two colleges,
 * the two clubs and the museum list, each reading its data straight from the API object. That
 * object stays in a field so later item and section clicks can read the same data to build
 * detail-page links and analytics events. On failure the fragment only toasts the error message.
 */
package com.obrolor.app.dibabo.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obrolor.app.dibabo.BaseFragment;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.ProductListAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.home.CourseListActivity;
import com.obrolor.app.dibabo.model.CourseModel;
import com.obrolor.app.dibabo.model.Product.EducationCollegeModel;
import com.obrolor.app.dibabo.model.Product.HealthyClubModel;
import com.obrolor.app.dibabo.model.Product.LivingMuseumModel;
import com.obrolor.app.dibabo.ui.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.android.study.util.ImageUtils;

/**
 * Product tab. It loads one API response and binds several sections from it. The click handlers
 * read that response, so until the load has succeeded only the free experience opens.
 */
public class ProductFragment extends BaseFragment implements View.OnClickListener {
    //课程列表的分类tag
    public static final String EXTRA_EDUCATION_COURSE = "0a03bcb3-bbc0-44e4-b4ae-aff02aa83718";
    /**
     * Both tags are passed to CourseListActivity.open to choose which category list it shows, so
     * in onClick each must stay paired with its own section.
     */
    public static final String EXTRA_GROWTH_COURSE = "05dd7241-23a7-4b5a-8696-3ce32ed3448d";

    //成长活动GridView
    private GridView product_gv_growthCourse;
    //教育活动GridView
    private GridView product_gv_education;
    //生活博物馆ListView
    private ListView product_lv_livingMuseum;

    /**
     * Assigned in onViewCreated. The setup methods, the item listeners and onClick all read
     * response data from it rather than keeping their own copies.
     */
    private ProductListAPI productListAPI;

    /**
     * Kept so that the setup methods can find the college and club image views after the view is
     * created.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_product, container, false);
        //设置生活博物馆ListView
        product_lv_livingMuseum = (ListView) rootView.findViewById(R.id.product_lv_huodong);
        //设置课程分类教育GridView
        product_gv_education = (GridView) rootView.findViewById(R.id.product_gv_education);
        //设置课程分类成长GridView
        product_gv_growthCourse = (GridView) rootView.findViewById(R.id.product_gv_growthCourse);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One listener covers the free-experience entry, both "more" links and the four college
        // and club cards, and onClick tells them apart by view id.
        setOnClickListener(this,R.id.product_free_experience,R.id.product_tv_moreEducation,
                R.id.product_tv_moreGrowth,R.id.product_education_children,R.id.product_education_parent,
                R.id.product_healthy_children,R.id.product_healthy_parent);


        //调用API
        productListAPI = new ProductListAPI();
        // The four setup calls run in this order. If one throws, for example on a short list, the
        // ones after it never run.
        productListAPI.invoke(new HttpAPI.OnSuccessCallback() {
            @Override
            public void onSuccess(HttpAPI api) {
                setupCourseCategories();

                setupEducationCollege();

                setupHealthyClub();

                setupLivingMuseum();
            }
        }, new HttpAPI.OnFailureCallback() {
            @Override
            public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
                // Only the message is shown; nothing is bound and no retry is made here.
                toastMessage(errorMsg);
            }
        });

    }

    //绑定课程分类
    private void setupCourseCategories() {
        //教育部分
        EducationCourseAdapter educationCourseAdapter = new EducationCourseAdapter(getContext(),productListAPI.getEducationCourse().getmCourseModels(),R.layout.item_product_education);
        product_gv_education.setAdapter(educationCourseAdapter);
        // The education and growth grids share one pattern. The adapter gets the API's course
        // list, and the item listener indexes that same list by the tapped position, so row n
        // opens course n as long as the list is unchanged.
        product_gv_education.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseModel model = productListAPI.getEducationCourse().getmCourseModels().get(position);
                String BaseUrl = "http://www.kidsapp.example/app/detail_class.shtml?id=";
                // Opens the in-app web view on the base string plus the course id; for id "42" the
                // string ends in id=42.
                WebViewActivity.open(getContext(),BaseUrl + model.getId(),null);

                //课程点击统计
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("course_id",model.getId());
                map.put("course_name",model.getName());
                // Both grids log the same event name, so analytics separates courses only by
                // course_id and course_name, not by section.
                MobclickAgent.onEvent(getContext(),"product_course_click",map);
            }
        });

        GrowthCourseAdapter mGrowthCourseAdapter = new GrowthCourseAdapter(getContext(),productListAPI.getGrowthCourse().getmCourseModels(),R.layout.item_product_growth);
        product_gv_growthCourse.setAdapter(mGrowthCourseAdapter);
        product_gv_growthCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Must read the growth list to match the adapter set at the line above, because
                // the two grids index different lists.
                CourseModel model = productListAPI.getGrowthCourse().getmCourseModels().get(position);
                String BaseUrl = "http://www.kidsapp.example/app/detail_class.shtml?id=";
                WebViewActivity.open(getContext(),BaseUrl + model.getId(),null);

                //课程点击统计
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("course_id",model.getId());
                map.put("course_name",model.getName());
                MobclickAgent.onEvent(getContext(),"product_course_click",map);
            }
        });
    }

    //绑定班级数据
    private void setupHealthyClub() {
        //班级----------------------------------------------------------------------
        //儿童班级模块
        HealthyClubModel childrenClub = productListAPI.getHealthyClubModels().get(0);
        // Expects at least two club entries: index 0 fills the children card and index 1 the
        // parent card. With fewer entries, get throws IndexOutOfBoundsException and the museum
        // list is never bound.
        this.setTextView(R.id.healthy_children_title,childrenClub.getTitle());
        this.setTextView(R.id.healthy_children_desc,childrenClub.getDesc());
        ImageView imageView = (ImageView)rootView.findViewById(R.id.healthy_children_image);
        ImageUtils.loadImage(imageView,childrenClub.getImageUrl());

        //父母班级模块
        HealthyClubModel parentClub = productListAPI.getHealthyClubModels().get(1);
        this.setTextView(R.id.healthy_parent_title,parentClub.getTitle());
        this.setTextView(R.id.healthy_parent_desc,parentClub.getDesc());
        ImageView imageView2 = (ImageView)rootView.findViewById(R.id.healthy_parent_image);
        ImageUtils.loadImage(imageView2,parentClub.getImageUrl());
    }

    //绑定学院
    private void setupEducationCollege() {
        //学院----------------------------------------------------------------------
        //儿童学院
        EducationCollegeModel childrenCollege = productListAPI.getEducationCollegeModel().get(0);
        // The same two-entry rule applies here: index 0 is the children college and index 1 the
        // parent college. onClick uses the same indices to build their detail links.
        this.setTextView(R.id.education_children_title,childrenCollege.getTitle());
        this.setTextView(R.id.education_children_desc,childrenCollege.getDesc());
        ImageView imageView = (ImageView)rootView.findViewById(R.id.education_children_image);
        ImageUtils.loadImage(imageView,childrenCollege.getImageUrl());
        //家长学院
        EducationCollegeModel parentCollege = productListAPI.getEducationCollegeModel().get(1);
        this.setTextView(R.id.education_parent_title,parentCollege.getTitle());
        this.setTextView(R.id.education_parent_desc,parentCollege.getDesc());
        ImageView imageView2 = (ImageView)rootView.findViewById(R.id.education_parent_image);
        ImageUtils.loadImage(imageView2,parentCollege.getImageUrl());
    }

    //绑定生活博物馆
    private void setupLivingMuseum(){
        //生活博物馆---------------------------------------------------------------
        LivingMuseumAdapter livingMuseumAdapter = new LivingMuseumAdapter(getContext(),productListAPI.getLivingMuseumModels(),R.layout.item_product);
        product_lv_livingMuseum.setAdapter(livingMuseumAdapter);
        // Rows open the business-detail page for the tapped item's id, read from the same list the
        // adapter was given.
        product_lv_livingMuseum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LivingMuseumModel model = productListAPI.getLivingMuseumModels().get(position);
                String BaseUrl = "http://www.kidsapp.example/app/detail_business.shtml?id=";
                WebViewActivity.open(getContext(),BaseUrl + model.getId(),null);
            }
        });
    }

    //点击事件.
    @Override
    public void onClick(View v) {
        // College, club and museum taps all share this business-detail base; only the course grids
        // use the course-detail one.
        String BaseUrl = "http://www.kidsapp.example/app/detail_business.shtml?id=";

        // Before the API call succeeds the response data does not exist yet, so the taps that read
        // it do nothing.
        if (productListAPI.getLivingMuseumModels() == null && v.getId() != R.id.product_free_experience) {
            // Only the museum list is tested as the sign that the response has arrived. The other
            // lists are not checked, so the cases below assume they were filled along with it.
            return;
        }
        switch (v.getId()) {

            case R.id.product_free_experience: {//免费体验

                // This case reads no response data, which is why the guard above lets it through.
                MobclickAgent.onEvent(getContext(),"product_free_eps");
                WebViewActivity.open(this.getContext(), "http://www.kidsapp.example/app/detail_package.shtml?",null);
                break;
            }
            case R.id.product_tv_moreEducation: {//查看更多教育课程
                //点击效果:打开课程列表界面

                //友盟更多课程分类统计
                String category_id = productListAPI.getEducationCourse().getId();
                String category_title = productListAPI.getEducationCourse().getTitle();

                HashMap<String,String> map = new HashMap<String,String>();
                map.put("category_id",category_id);
                map.put("category_title",category_title);
                MobclickAgent.onEvent(getContext(),"product_more_course",map);
                //打开课程列表,并传入tag
                CourseListActivity.open(getContext(),EXTRA_EDUCATION_COURSE);
                break;
            }
            case R.id.product_tv_moreGrowth: {//查看更多成长课程
                //友盟更多课程分类统计
                String growthId = productListAPI.getGrowthCourse().getId();
                String growthTitle = productListAPI.getGrowthCourse().getTitle();
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("category_id",growthId);
                map.put("category_title",growthTitle);
                MobclickAgent.onEvent(getContext(),"product_more_course",map);
                //打开课程列表,并传入tag
                CourseListActivity.open(getContext(),EXTRA_GROWTH_COURSE);
                break;
            }
            case R.id.product_education_children: {//进入儿童学院
                // Indices 0 and 1 must line up with setupEducationCollege, which put the children
                // college in the first card and the parent college in the second.
                WebViewActivity.open(this.getContext(), BaseUrl + productListAPI.getEducationCollegeModel().get(0).getId(),null);
                break;
            }
            case R.id.product_education_parent: {//进入家长学院
                WebViewActivity.open(this.getContext(), BaseUrl + productListAPI.getEducationCollegeModel().get(1).getId(),null);
                break;
            }
            case R.id.product_healthy_children: {//进入儿童俱乐部
                // The clubs open the same business-detail page as the colleges and are told apart
                // only by id.
                WebViewActivity.open(this.getContext(), BaseUrl + productListAPI.getHealthyClubModels().get(0).getId(),null);
                break;
            }
            case R.id.product_healthy_parent: {//进入家长俱乐部
                WebViewActivity.open(this.getContext(), BaseUrl + productListAPI.getHealthyClubModels().get(1).getId(),null);
                break;
            }

        }
    }

    //统计相关
    @Override
    public void onResume() {
        super.onResume();
        // Only page start and end are logged here, not the session resume and pause calls that
        // ApplyInfoActivity makes. The name must match the one in onPause.
        MobclickAgent.onPageStart("产品"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("产品");
    }
}
