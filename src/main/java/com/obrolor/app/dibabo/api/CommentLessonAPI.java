/*
 * Request wrapper that posts a lesson comment, with its text and a float score, to the
 * comment-lesson endpoint; no response data is parsed, as parseResultJson returns null.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

import org.json.JSONObject;

public class CommentLessonAPI extends HttpAPI<Void> {
    public CommentLessonAPI() {
        super(HttpConfig.TAG_ME_COMMENT_LESSON);
    }

    public void setRequestParams(String lessonId, String content,
            float score) {
        putRequestParam("lessonId", lessonId);
        putRequestParam("content", content);
        putRequestParam("score", score);
    }

    @Override
    protected Void parseResultJson(JSONObject resultJson) throws Exception {
        return null;
    }
}
