/*
 * Changes the current user's password from the old one to a new one. parseResultJson never builds
 * a ModifyPwdModel and returns null, so the typed result carries nothing.
 */
package com.obrolor.app.dibabo.api.sso;

import com.obrolor.app.dibabo.model.ModifyPwdModel;

import org.json.JSONObject;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * 修改密码。
 */
public class ModifyPwdAPI extends SsoAPI<ModifyPwdModel> {

    public ModifyPwdAPI() {
        super(HttpConfig.TAG_MODIFY_PWD);
    }

    public void setRequestParams(String oldPwd, String newPwd) {
        putRequestParam("oldpwd", oldPwd);
        putRequestParam("newpwd", newPwd);
    }

    /**
     * 返回的结果忽略，不用解析。
     */
    @Override
    protected ModifyPwdModel parseResultJson(JSONObject json) throws Exception {
        return null;
    }
}
