/*
 * Fetches the home screen content in one request and splits it into four lists. parseResultJson
 * reads the "dataset" object and hands its banners, courses, teachers and activities arrays to one
 * parser each, storing the results on a HomeListModel. Each parser reads fields with optString and
 * skips any entry missing one of its required fields, so a list can come back shorter than its
 * array, or empty. The request parameter is set in the constructor, so callers need not call
 * setRequestParams.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.CourseModel;
import com.obrolor.app.dibabo.model.HomeBannerModel;
import com.obrolor.app.dibabo.model.HomeListModel;
import com.obrolor.app.dibabo.model.HuodongModel;
import com.obrolor.app.dibabo.model.TeacherModel;

import java.util.ArrayList;
import java.util.List;

import org.android.study.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc :  获取首页列表信息
 */
public class HomeListAPI extends HttpAPI<HomeListModel> {
    public HomeListAPI() {
        super(HttpConfig.TAG_HOME_LIST);
        // Calling this here means every instance is ready to send the fixed kids_parkID with no
        // further setup.
        setRequestParams();
    }

    public void setRequestParams() {
        putRequestParam("kids_parkID", "04428ed2-a555-11e5-8ece-1051721d3a6c");
    }

    @Override
    protected HomeListModel parseResultJson(JSONObject resultJson) throws Exception {
        // getJSONObject and getJSONArray throw if "dataset" or any of the four arrays is absent,
        // so one missing section fails the whole parse instead of leaving that list empty.
        JSONObject jsonObject = resultJson.getJSONObject("dataset");

        HomeListModel mHomeListModel = new HomeListModel();

        JSONArray bannerArray = jsonObject.getJSONArray("banners");
        List<HomeBannerModel> mHomeBannerModels = parseBannerList(bannerArray);
        mHomeListModel.setmBannerModels(mHomeBannerModels);
        JSONArray courseArray = jsonObject.getJSONArray("courses");
        List<CourseModel> mCourseModels = parseCourseList(courseArray);
        mHomeListModel.setmCourseModels(mCourseModels);
        JSONArray teacherArray = jsonObject.getJSONArray("teachers");
        List<TeacherModel> mTeacherModels = parseTeacherList(teacherArray);
        mHomeListModel.setmTeacherModels(mTeacherModels);
        JSONArray huodongArray = jsonObject.getJSONArray("activities");
        List<HuodongModel> mHuodongModels = parseHuodongList(huodongArray);
        mHomeListModel.setmHuodongModels(mHuodongModels);
        return mHomeListModel;
    }
    /**
     * 解析活动列表
     * @param huodongArray
     * @return
     * @throws JSONException
     */
    private List<HuodongModel> parseHuodongList(JSONArray huodongArray) throws JSONException {
        List<HuodongModel> models = new ArrayList<>();
        for (int i = 0; i < huodongArray.length(); i++) {
            HuodongModel model = new HuodongModel();
            // getJSONObject throws if an element is not an object, which ends the whole parse
            // rather than skipping that element.
            JSONObject jsonObject = huodongArray.getJSONObject(i);
            model.setId(jsonObject.optString("id"));
            model.setTitle(jsonObject.optString("title"));
            model.setImageUrl(jsonObject.optString("image"));
            model.setType(jsonObject.optString("type"));
            model.setEntity(jsonObject.optString("entity"));
            if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getTitle())
                    || StringUtils.isEmpty(model.getImageUrl()))
                continue;
            models.add(model);
        }
        return models;
    }

    /**
     * 获取bannerList 信息
     * @param bannerArray
     * @return
     * @throws JSONException
     */
    private List<HomeBannerModel> parseBannerList(JSONArray bannerArray) throws JSONException {
        List<HomeBannerModel> models = new ArrayList<>();
        for (int i = 0; i < bannerArray.length(); i++) {
            HomeBannerModel model = new HomeBannerModel();
            JSONObject jsonObject = bannerArray.getJSONObject(i);
            model.setId(jsonObject.optString("id"));
            model.setTitle(jsonObject.optString("title"));
            model.setImageUrl(jsonObject.optString("image"));
            model.setType(jsonObject.optString("type"));
            model.setEntityUrl(jsonObject.optString("entity"));
            if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getTitle())
                    || StringUtils.isEmpty(model.getImageUrl())
                    || StringUtils.isEmpty(model.getType())
                    || StringUtils.isEmpty(model.getEntityUrl()))
                continue;
            models.add(model);
        }
        return models;
    }
    /**
     * 获取教师列表信息
     * @param teacherArray
     * @return
     * @throws JSONException
     */
    public static List<TeacherModel> parseTeacherList(JSONArray teacherArray) throws JSONException {
        List<TeacherModel> models = new ArrayList<>();
        for (int i = 0; i < teacherArray.length(); i++) {
            TeacherModel model = new TeacherModel();
            JSONObject jsonObject = teacherArray.getJSONObject(i);
            model.setId(jsonObject.optString("id"));
            model.setName(jsonObject.optString("name"));
            model.setImageUrl(jsonObject.optString("image"));
            model.setScore(jsonObject.optString("score"));
            model.setTitle(jsonObject.optString("title"));
            model.setDesc(jsonObject.optString("desc"));
            if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getName())
                    || StringUtils.isEmpty(model.getImageUrl())
                    || StringUtils.isEmpty(model.getScore())
                    || StringUtils.isEmpty(model.getTitle())
                    || StringUtils.isEmpty(model.getDesc())
                    )
                continue;
            models.add(model);
        }
        return models;
    }

    /**
     * Applies the same four-field check as the row parser in CourseListAPI, but skips an
     * incomplete entry instead of returning null.
     */
    private List<CourseModel> parseCourseList(JSONArray courseArray) throws JSONException {
        List<CourseModel> models = new ArrayList<>();
        for (int i = 0; i < courseArray.length(); i++) {
            CourseModel model = new CourseModel();
            JSONObject jsonObject = courseArray.getJSONObject(i);
            model.setId(jsonObject.optString("id"));
            model.setName(jsonObject.optString("name"));
            model.setImageUrl(jsonObject.optString("image"));
            model.setScore(jsonObject.optString("score"));
            if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getName())
                    || StringUtils.isEmpty(model.getImageUrl())
                    || StringUtils.isEmpty(model.getScore()))
                continue;
            models.add(model);
        }
        return models;
    }

}
