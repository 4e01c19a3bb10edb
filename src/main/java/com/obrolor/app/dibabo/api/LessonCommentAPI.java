/*
 * Paged request for the comments on one lesson; each response row becomes a LessonCommentModel, or
 * null when the row is incomplete.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.SkipRowsAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.me.LessonCommentModel;

import org.android.study.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonCommentAPI extends SkipRowsAPI<LessonCommentModel>
{
    public LessonCommentAPI()
    {
        super(HttpConfig.TAG_ME_LESSON_COMMENT);
    }

    public void setRequestParams(String lessonId)
    {
        putRequestParam("lessonId", lessonId);
    }

    @Override
    protected LessonCommentModel parseModel(JSONObject modelObj) throws Exception
    {
        return parseCommentModel(modelObj);
    }

    /**
     * The author name comes from the "userName" key. A row that lacks id, userName, score or
     * content, or whose createTime is absent or 0, returns null instead of a model; for example, a
     * comment with empty content is rejected.
     */
    private LessonCommentModel parseCommentModel(JSONObject obj) throws JSONException
    {
        LessonCommentModel model = new LessonCommentModel();
        model.setId(obj.optString("id"));
        model.setName(obj.optString("userName"));
        model.setScore(obj.optString("score"));
        model.setContent(obj.optString("content"));
        model.setCreateTime(obj.optLong("createTime"));
        if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getName())
                || StringUtils.isEmpty(model.getScore())
                || StringUtils.isEmpty(model.getContent())
                || model.getCreateTime() == 0)
            return null;
        return model;
    }
}
