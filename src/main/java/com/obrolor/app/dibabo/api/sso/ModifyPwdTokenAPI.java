package com.obrolor.app.dibabo.api.sso;

import org.json.JSONObject;

/**
 * 修改密码（第一步）。发送修改密码验证码。
 */
public class ModifyPwdTokenAPI extends SsoAPI<String> {

    public ModifyPwdTokenAPI() {
        super("ssoApi/sendPwdToken");
    }

    @Override
    protected String parseResultJson(JSONObject json) throws Exception {
        // A missing "pwd_token" throws, so the call fails rather than returning null.
        String pwdToken = json.getString("pwd_token");
        return pwdToken;
    }
}
