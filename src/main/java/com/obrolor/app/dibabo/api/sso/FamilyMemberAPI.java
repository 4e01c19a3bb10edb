/*
 * Fetches the members of one family and turns each dataset entry into a UserModel through
 * parseUserModel. The family ID given to setRequestParams is the only request parameter. The
 * dataset array is walked in order, so the list keeps the server's order.
 */
package com.obrolor.app.dibabo.api.sso;

import com.obrolor.app.dibabo.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * 家庭成员列表。
 */
public class FamilyMemberAPI extends SsoAPI<List<UserModel>> {

    public FamilyMemberAPI() {
        super(HttpConfig.TAG_FAMILY_MEMBER_LIST);
    }

    public void setRequestParams(String familyId) {
        putRequestParam("c_family_id", familyId);
    }

    @Override
    protected List<UserModel> parseResultJson(JSONObject json) throws Exception {
        List<UserModel> userList = new ArrayList<>();
        JSONArray userArray = json.getJSONArray("dataset");
        for (int i = 0; i < userArray.length(); i++) {
            // parseUserModel returns null for a malformed entry instead of throwing, so the list
            // can hold null elements that callers must check.
            UserModel user = parseUserModel(userArray.getJSONObject(i));
            userList.add(user);
        }
        return userList;
    }

    /**
     * Keys here are camelCase (cFamilyId, cRoleId, memberName), unlike the snake_case keys in
     * LoginAPI.parseUserModel. getString makes c_user_id, cFamilyId, cRoleId, memberName and
     * image_src required. optString and optLong fall back to an empty string or 0 for the other
     * fields.
     */
    public static UserModel parseUserModel(JSONObject userJson) {
        UserModel user = null;
        try {
            user = new UserModel();
            user.setModelId(userJson.getString("c_user_id"));
            user.setFamilyId(userJson.getString("cFamilyId"));
            user.setRoleType(userJson.getString("cRoleId"));
            user.setMemberName(userJson.getString("memberName"));
            user.setAccount(userJson.optString("username"));
            user.setMobile(userJson.optString("phone"));
            user.setRealName(userJson.optString("real_name"));
            user.setSex(userJson.optString("sex"));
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
}
