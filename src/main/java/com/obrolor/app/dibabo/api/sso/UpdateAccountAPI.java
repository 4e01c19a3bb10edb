/*
 * Sends a user ID, phone, password and captcha to update an existing user's account credentials.
 * The constructor reuses the register-account tag, and the response is ignored, with null
 * returned.
 */
package com.obrolor.app.dibabo.api.sso;

import org.json.JSONObject;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * "修改"子账户。
 */
public class UpdateAccountAPI extends SsoAPI<Void> {

    public UpdateAccountAPI() {
        super(HttpConfig.TAG_REGISTER_ACCOUNT);
    }

    public void setRequestParams(String userId, String phone, String password, String captcha) {
        putRequestParam("c_user_id", userId);
        putRequestParam("phone", phone);
        putRequestParam("password", password);
        putRequestParam("valnum", captcha);
    }

    /**
     * 返回的结果忽略，不用解析。
     */
    @Override
    protected Void parseResultJson(JSONObject json) throws Exception {
        return null;
    }
}
