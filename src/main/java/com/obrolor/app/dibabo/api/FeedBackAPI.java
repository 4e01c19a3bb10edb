/*
 * Request wrapper that submits feedback text together with a phone number and a name, sent under
 * the keys content, mobile and name; no result is parsed, as parseResultJson returns null.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

import org.json.JSONObject;

public class FeedBackAPI extends HttpAPI<Void> {
    public FeedBackAPI() {
        super(HttpConfig.TAG_ME_FEEDBACK);
    }

    public void setRequestParams(String content, String phoneNum, String name) {
        putRequestParam("content", content);
        putRequestParam("mobile", phoneNum);
        putRequestParam("name", name);
    }

    @Override
    protected Void parseResultJson(JSONObject resultJson) throws Exception {
        return null;
    }
}
