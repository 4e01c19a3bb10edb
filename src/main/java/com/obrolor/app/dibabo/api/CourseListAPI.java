/*
 * Paged request for the courses of one category, always sent with a fixed kids_parkID value; each
 * response row is mapped to a CourseModel.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.SkipRowsAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.CourseModel;

import org.android.study.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc :  课程列表api
 */
public class CourseListAPI extends SkipRowsAPI<CourseModel> {
    public CourseListAPI() {
        super(HttpConfig.TAG_PRODUCT_COURSE_LIST);
    }

    public void setRequestParams(String categoryId) {
        // HomeListAPI sends the same kids_parkID literal, so the two requests must be changed
        // together.
        putRequestParam("kids_parkID", "04428ed2-a555-11e5-8ece-1051721d3a6c");
        putRequestParam("categoryId", categoryId);
    }

    @Override
    protected CourseModel parseModel(JSONObject modelObj) throws Exception {
        return parseCourseModel(modelObj);
    }
    /**
     * Only id, name, image and score are read. If any of them is missing (optString gives "" for
     * an absent key), the method returns null instead of a model.
     */
    private CourseModel parseCourseModel(JSONObject obj) throws JSONException {
        CourseModel model = new CourseModel();
        model.setId(obj.optString("id"));
        model.setName(obj.optString("name"));
        model.setImageUrl(obj.optString("image"));
        model.setScore(obj.optString("score"));
        if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getName())
                || StringUtils.isEmpty(model.getImageUrl())
                || StringUtils.isEmpty(model.getScore()))
            return null;
        return model;
    }
}
