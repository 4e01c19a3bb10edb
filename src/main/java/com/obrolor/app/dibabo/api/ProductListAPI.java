/*
 * Loads the product screen from the dataset object: two course categories plus the education,
 * healthy and living entry lists. The constructor already adds the fixed park id parameter, so no
 * setup call is needed before the request. parseResultJson stores each part in an instance field
 * and returns null, so callers read the results through the getters after a successful parse. Each
 * list entry passes through a parse helper that returns null when any of its fields is empty, and
 * those entries are dropped.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.CourseModel;
import com.obrolor.app.dibabo.model.Product.CourseCategoriesModel;
import com.obrolor.app.dibabo.model.Product.EducationCollegeModel;
import com.obrolor.app.dibabo.model.Product.HealthyClubModel;
import com.obrolor.app.dibabo.model.Product.LivingMuseumModel;

import java.util.ArrayList;
import java.util.List;

import org.android.study.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品列表api
 */
public class ProductListAPI extends HttpAPI {

    /**
     * These fields are null until the first parse. Each later parse replaces them rather than
     * merging into them.
     */
    private CourseCategoriesModel educationCourse;
    private CourseCategoriesModel growthCourse;
    private List<EducationCollegeModel> educationCollegeModel;
    private List<HealthyClubModel> healthyClubModels;
    private List<LivingMuseumModel> livingMuseumModels;


    public ProductListAPI() {
        super(HttpConfig.TAG_PRODUCT_LIST);
        setRequestParams();
    }

    public void setRequestParams() {
        // The park id is a fixed value; calling this again puts the same key and value.
        putRequestParam("kids_parkID", "04428ed2-a555-11e5-8ece-1051721d3a6c");
    }

    @Override
    protected Object parseResultJson(JSONObject resultJson) throws Exception {
        JSONObject json = resultJson.getJSONObject("dataset");
        // Categories are taken by position: index 0 becomes the education course and index 1 the
        // growth course. An array with fewer than two entries throws.
        JSONArray array = json.getJSONArray("courseCategories");
        parseEducationCourse(array.getJSONObject(0));

        parseGrowthCourse(array.getJSONObject(1));

        // Fields are assigned as parsing proceeds, so a throw in a later step leaves a mix. For
        // example, if the healthy array is missing, the education list already holds the new data
        // while the later fields keep their previous values.
        educationCollegeModel = new ArrayList<>();
        JSONArray collegeArray = json.getJSONArray("education");
        for (int i = 0; i < collegeArray.length(); i++) {
            EducationCollegeModel model = parseEducationCollege(collegeArray.getJSONObject(i));
            if(model != null) {
                educationCollegeModel.add(model);
            }
        }

        healthyClubModels = new ArrayList<>();
        JSONArray clubArray = json.getJSONArray("healthy");
        for (int i = 0; i < clubArray.length(); i++) {
            HealthyClubModel model = parseHealthyClubModel(clubArray.getJSONObject(i));
            if(model != null) {
                healthyClubModels.add(model);
            }
        }

        livingMuseumModels = new ArrayList<>();
        JSONArray livingArray = json.getJSONArray("living");
        for (int i = 0; i < livingArray.length(); i++) {
            LivingMuseumModel model = parseLivingMuseumModel(livingArray.getJSONObject(i));
            if(model != null) {
                livingMuseumModels.add(model);
            }
        }
        // The parsed data lives in the fields above, and the return value carries nothing.
        return null;
    }

    /**
     * Returns null unless id, title, image, desc and url are all non-empty. The healthy and
     * education helpers below apply the same rule to the same five keys.
     */
    private LivingMuseumModel parseLivingMuseumModel(JSONObject json) throws JSONException {
        LivingMuseumModel model = new LivingMuseumModel();
        model.setId(json.optString("id"));
        model.setTitle(json.optString("title"));
        model.setImageUrl(json.optString("image"));
        model.setDesc(json.optString("desc"));
        model.setWebViewUrl(json.optString("url"));
        if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getTitle()) || StringUtils.isEmpty(model.getImageUrl())
                || StringUtils.isEmpty(model.getDesc()) || StringUtils.isEmpty(model.getWebViewUrl())) {
            model = null;
        }
        return model;
    }

    private HealthyClubModel parseHealthyClubModel(JSONObject json) throws JSONException {
        HealthyClubModel model = new HealthyClubModel();
        model.setId(json.optString("id"));
        model.setTitle(json.optString("title"));
        model.setDesc(json.optString("desc"));
        model.setImageUrl(json.optString("image"));
        model.setWebViewUrl(json.optString("url"));
        if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getTitle()) || StringUtils.isEmpty(model.getDesc())
                || StringUtils.isEmpty(model.getImageUrl()) || StringUtils.isEmpty(model.getWebViewUrl())) {
            model = null;
        }
        return model;
    }

    private EducationCollegeModel parseEducationCollege(JSONObject json) throws JSONException {
        EducationCollegeModel model = new EducationCollegeModel();
        model.setId(json.optString("id"));
        model.setTitle(json.optString("title"));
        model.setImageUrl(json.optString("image"));
        model.setDesc(json.optString("desc"));
        model.setWebViewUrl(json.optString("url"));
        if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getTitle()) || StringUtils.isEmpty(model.getImageUrl())
                || StringUtils.isEmpty(model.getDesc()) || StringUtils.isEmpty(model.getWebViewUrl())) {
            model = null;
        }
        return model;
    }

    /**
     * The category object itself needs id, title, image and courses, which throw when missing;
     * only individual courses are filtered out. The field is assigned before those reads, so a
     * throw leaves it holding a partly filled category.
     */
    private void parseEducationCourse(JSONObject json) throws JSONException {
        educationCourse = new CourseCategoriesModel();
        educationCourse.setId(json.getString("id"));
        educationCourse.setTitle(json.getString("title"));
        educationCourse.setImageUrl(json.getString("image"));
        JSONArray courseArray = json.getJSONArray("courses");
        List<CourseModel> coursesModelList = new ArrayList<>();
        for (int i = 0; i < courseArray.length(); i++) {
            CourseModel model = parseCourseModel(courseArray.getJSONObject(i));
            if (model != null) {
                coursesModelList.add(model);
            }
        }
        educationCourse.setmCourseModels(coursesModelList);
    }

    /**
     * Mirrors parseEducationCourse for the second category, writing into growthCourse.
     */
    private void parseGrowthCourse(JSONObject json) throws JSONException {
        growthCourse = new CourseCategoriesModel();
        growthCourse.setId(json.getString("id"));
        growthCourse.setTitle(json.getString("title"));
        growthCourse.setImageUrl(json.getString("image"));
        JSONArray courseArray = json.getJSONArray("courses");
        List<CourseModel> coursesModelList = new ArrayList<>();
        for (int i = 0; i < courseArray.length(); i++) {
            CourseModel model = parseCourseModel(courseArray.getJSONObject(i));
            if (model != null) {
                coursesModelList.add(model);
            }
        }
        growthCourse.setmCourseModels(coursesModelList);
    }

    private CourseModel parseCourseModel(JSONObject json) throws JSONException {
        CourseModel model = new CourseModel();
        model.setId(json.optString("id"));
        model.setName(json.optString("name"));
        // The course picture comes from the image2 key, not image.
        model.setImageUrl(json.optString("image2"));
        model.setScore(json.optString("score"));
        // A course with any of its four fields empty becomes null and is left out of its category.
        if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getName())
                || StringUtils.isEmpty(model.getImageUrl()) || StringUtils.isEmpty(model.getScore())) {
            model = null;
        }
        return model;
    }

    /**
     * Returns the education category from the last parse, or null before any parse has run.
     */
    public CourseCategoriesModel getEducationCourse() {
        return educationCourse;
    }

    public CourseCategoriesModel getGrowthCourse() {
        return growthCourse;
    }

    public List<EducationCollegeModel> getEducationCollegeModel() {
        return educationCollegeModel;
    }

    public List<HealthyClubModel> getHealthyClubModels() {
        return healthyClubModels;
    }

    public List<LivingMuseumModel> getLivingMuseumModels() {
        return livingMuseumModels;
    }
}
