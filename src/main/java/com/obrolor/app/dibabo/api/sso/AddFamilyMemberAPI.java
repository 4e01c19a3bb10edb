/*
 * Sends a new family member's details, taken from a UserModel, to the SSO add-member endpoint and
 * returns the user ID the server gives the created member. setRequestParams must be called before
 * the request runs so the fields go out with it.
 */
package com.obrolor.app.dibabo.api.sso;

import com.obrolor.app.dibabo.model.UserModel;

import org.json.JSONObject;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * 增加家庭成员。
 */
public class AddFamilyMemberAPI extends SsoAPI<String> {

    public AddFamilyMemberAPI() {
        super(HttpConfig.TAG_ADD_FAMILY_MEMBER);
    }

    public void setRequestParams(UserModel model) {
        // Keys are camelCase (cFamilyId, memberName, cRoleId), the same names
        // FamilyMemberAPI.parseUserModel reads back.
        putRequestParam("cFamilyId", model.getFamilyId());
        putRequestParam("memberName", model.getMemberName());
        putRequestParam("cRoleId", model.getRoleType());
        putRequestParam("real_name", model.getRealName());
        putRequestParam("sex", model.getSex());
        putRequestParam("birthday", model.getBirthday());
        putRequestParam("address", model.getAddress());
    }

    /**
     * 返回新添加的家庭成员的用户ID。
     */
    @Override
    protected String parseResultJson(JSONObject json) throws Exception {
        // Only the first dataset entry is read. An empty dataset or a missing c_user_id makes
        // getJSONObject or getString throw out of parseResultJson.
        return json.getJSONArray("dataset").getJSONObject(0).getString("c_user_id");
    }
}
