/*
 * Logs in with account and password without needing an existing login. It keeps the returned token
 * in a field and parses the dataset into a UserModel. FindPasswordAPI, RegisterAPI and
 * RegistByInviteAPI share parseUserModel, so changing its keys or its side effect changes all of
 * them.
 */
package com.obrolor.app.dibabo.api.sso;

import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.model.UserModel;

import org.json.JSONObject;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * 登录。
 */
public class LoginAPI extends SsoAPI<UserModel> {

    /**
     * Null until parseResultJson runs. It is still set when the user parsing that follows fails.
     */
    private String token;

    public LoginAPI() {
        super(HttpConfig.TAG_LOGIN);
        setRequiresLogin(false);
    }

    public void setRequestParams(String account, String pwd) {
        putRequestParam("username", account);
        putRequestParam("password", pwd);
    }

    @Override
    protected UserModel parseResultJson(JSONObject json) throws Exception {
        token = json.getString("token");
        return parseUserModel(json.getJSONObject("dataset"));
    }

    public static UserModel parseUserModel(JSONObject userJson) {
        UserModel user = null;
        try {
            // The raw user JSON is stored before any field is read, so it is saved even when a
            // required key is missing and null is returned.
            LoginManager.setUserJsonData(userJson.toString()); // 存储用户数据备用
            user = new UserModel();
            user.setModelId(userJson.getString("c_user_id"));
            // These snake_case keys differ from the camelCase names FamilyMemberAPI.parseUserModel
            // reads for the same fields.
            user.setFamilyId(userJson.getString("c_family_id"));
            user.setRoleType(userJson.getString("c_role_id"));
            user.setMemberName(userJson.getString("member_name"));
            user.setAccount(userJson.optString("username"));
            user.setMobile(userJson.optString("phone"));
            user.setRealName(userJson.optString("real_name"));
            user.setSex(userJson.optString("sex"));
            // optLong gives 0 when birthday is absent or not numeric.
            user.setBirthday(userJson.optLong("birthday"));
            user.setAvatar(userJson.getString("image_src"));
            user.setIdentityCard(userJson.optString("identity_card"));
            user.setWork(userJson.optString("work"));
            user.setEducation(userJson.optString("education"));
            user.setAddress(userJson.optString("address"));
            user.setEmail(userJson.optString("email"));
            user.setAccountState(userJson.optString("entityAvailableState"));
        } catch (Exception e) {
            e.printStackTrace();
            user = null;
        }
        return user;
    }

    public String getToken() {
        return token;
    }
}
