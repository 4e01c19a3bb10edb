/*
 * Requests a password-change token with no parameters set here. It returns the pwd_token string
 * from the top level of the response.
 */
package com.obrolor.app.dibabo.api.sso;

import org.json.JSONObject;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * 修改密码（第一步）。发送修改密码验证码。
 */
public class ModifyPwdTokenAPI extends SsoAPI<String> {

    public ModifyPwdTokenAPI() {
        super(HttpConfig.TAG_GET_MODIFYPWD_TOKEN);
    }

    @Override
    protected String parseResultJson(JSONObject json) throws Exception {
        return json.getString("pwd_token");
    }
}
