/*
 * Fetches the teacher list for the fixed park id set in the constructor. parseResultJson takes the
 * dataset array and hands it whole to HomeListAPI.parseTeacherList. parseModel maps a single
 * teacher object and returns null when any of its six fields is empty.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.SkipRowsAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.TeacherModel;

import java.util.List;

import org.android.study.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 老师列表api
 */
public class TeacherListAPI extends SkipRowsAPI<TeacherModel> {

    public TeacherListAPI() {
        super(HttpConfig.TAG_PRODUCT_TEACHER_LIST);
        setRequestParams();
    }

    public void setRequestParams() {
        // Uses the same fixed park id as the product list request.
        putRequestParam("kids_parkID", "04428ed2-a555-11e5-8ece-1051721d3a6c");
    }

    @Override
    protected List<TeacherModel> parseResultJson(JSONObject resultJson) throws Exception {
        JSONArray array = resultJson.getJSONArray("dataset");
        return HomeListAPI.parseTeacherList(array);
    }

    @Override
    protected TeacherModel parseModel(JSONObject modelObj) throws Exception {
        TeacherModel model = new TeacherModel();
        model.setId(modelObj.optString("id"));
        model.setName(modelObj.optString("name"));
        model.setImageUrl(modelObj.optString("image"));
        model.setScore(modelObj.optString("score"));
        model.setTitle(modelObj.optString("title"));
        model.setDesc(modelObj.optString("desc"));
        // optString gives an empty string for a missing key, so a teacher lacking id, name, image,
        // score, title or desc is rejected.
        if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getName())
                || StringUtils.isEmpty(model.getImageUrl()) || StringUtils.isEmpty(model.getScore())
                || StringUtils.isEmpty(model.getTitle()) || StringUtils.isEmpty(model.getDesc())) {
            model = null;
        }
        return model;
    }
}
