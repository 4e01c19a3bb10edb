/*
 * Works like RegistByInviteAPI without the invite code. It registers without a login, keeps the
 * token and parses the dataset through LoginAPI.parseUserModel, which also stores the raw user
 * JSON in LoginManager.
 */
package com.obrolor.app.dibabo.api.sso;

import com.obrolor.app.dibabo.model.UserModel;

import org.json.JSONObject;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * 注册。
 */
public class RegisterAPI extends SsoAPI<UserModel> {

    private String token;

    public RegisterAPI() {
        super(HttpConfig.TAG_REGISTER);
        setRequiresLogin(false);
    }

    public void setRequestParams(String mobile, String captcha, String password) {
        putRequestParam("phone", mobile);
        putRequestParam("valnum", captcha);
        putRequestParam("password", password);
    }

    @Override
    protected UserModel parseResultJson(JSONObject json) throws Exception {
        // If token is absent, getString throws before the dataset is touched and getToken stays
        // null.
        token = json.getString("token");
        return LoginAPI.parseUserModel(json.getJSONObject("dataset"));
    }

    public String getToken() {
        return token;
    }
}
