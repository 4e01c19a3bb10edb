/*
 * Registers an account with phone, captcha, password and invite code without needing a prior
 * login. It then stores the returned token and parses the user through LoginAPI.parseUserModel.
 */
package com.obrolor.app.dibabo.api.sso;

import com.obrolor.app.dibabo.model.UserModel;

import org.json.JSONObject;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * 通过邀请码注册。
 */
public class RegistByInviteAPI extends SsoAPI<UserModel> {

    private String token;

    public RegistByInviteAPI() {
        super(HttpConfig.TAG_REGISTER_BY_INVITE);
        setRequiresLogin(false);
    }

    public void setRequestParams(String mobile, String captcha, String password, String inviteCode) {
        putRequestParam("phone", mobile);
        // The captcha key is valnum here and in RegisterAPI, but val_num in FindPasswordAPI.
        putRequestParam("valnum", captcha);
        putRequestParam("password", password);
        putRequestParam("inviteCode", inviteCode);
    }

    @Override
    protected UserModel parseResultJson(JSONObject json) throws Exception {
        token = json.getString("token");
        return LoginAPI.parseUserModel(json.getJSONObject("dataset"));
    }

    public String getToken() {
        return token;
    }
}
