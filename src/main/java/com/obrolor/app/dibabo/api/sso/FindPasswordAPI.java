/*
 * Resets a password from a phone number and captcha without needing a prior login. It then keeps
 * the returned token and parses the user the same way login does.
 */
package com.obrolor.app.dibabo.api.sso;

import com.obrolor.app.dibabo.model.UserModel;

import org.json.JSONObject;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * 重置密码。
 */
public class FindPasswordAPI extends SsoAPI<UserModel> {

    private String token;

    public FindPasswordAPI() {
        super(HttpConfig.TAG_RESET_PASSWORD);
        setRequiresLogin(false);
    }

    public void setRequestParams(String mobile, String captcha, String newPwd) {
        putRequestParam("phone", mobile);
        putRequestParam("val_num", captcha);
        putRequestParam("newpwd", newPwd);
    }

    @Override
    protected UserModel parseResultJson(JSONObject json) throws Exception {
        // The token is stored before the dataset is parsed, so a missing token throws and no user
        // is parsed. getToken returns null until a parse succeeds.
        token = json.getString("token");
        return LoginAPI.parseUserModel(json.getJSONObject("dataset"));
    }

    public String getToken() {
        return token;
    }
}
