/*
 * Fetches a page of the lesson schedule for a lesson type and time range. Each row becomes a
 * ScheduleModel through parseScheduleModel, which is public and static so it can also be used
 * outside this request.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.SkipRowsAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.me.ScheduleModel;

import java.util.Calendar;

import org.android.study.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程日程表api
 */
public class ScheduleAPI extends SkipRowsAPI<ScheduleModel> {
    /**
     * calendar is never read.
     */
    private Calendar calendar = Calendar.getInstance();

    public ScheduleAPI() {
        super(HttpConfig.TAG_ME_LESSON_LIST);
    }

    /**
     * The lesson type is sent under the attendType key, alongside the startTime and endTime
     * bounds.
     */
    public void setRequestParams(int lessonType, long startTime, long endTime) {
        putRequestParam("attendType", lessonType);
        putRequestParam("startTime", startTime);
        putRequestParam("endTime", endTime);
    }

    @Override
    protected ScheduleModel parseModel(JSONObject modelObj) throws Exception {
        return parseScheduleModel(modelObj);
    }

    /**
     * Returns null unless all nine fields are present: the eight strings must be non-empty and
     * classTime non-zero. For example, a row without a score key gets an empty string from
     * optString and yields null, and parseModel returns that null for the row.
     */
    public static ScheduleModel parseScheduleModel(JSONObject json) throws JSONException {
        ScheduleModel model = new ScheduleModel();
        model.setId(json.optString("id"));
        model.setCourseName(json.optString("courseName"));
        model.setClassroom(json.optString("classroom"));
        model.setImageUrl(json.optString("image"));
        model.setTeacher(json.optString("teacher"));
        model.setClassTime(json.optLong("classTime"));
        model.setState(json.optString("status"));
        model.setStudent(json.optString("student"));
        model.setScore(json.optString("score"));
        if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getCourseName()) || StringUtils.isEmpty(model.getClassroom())
                || StringUtils.isEmpty(model.getImageUrl()) || StringUtils.isEmpty(model.getTeacher()) || model.getClassTime() == 0
                || StringUtils.isEmpty(model.getState()) || StringUtils.isEmpty(model.getStudent()) || StringUtils.isEmpty(model.getScore())) {
            model = null;
        }
        return model;
    }

}
