/*
 * Updates an existing family member from a UserModel. It sends the same fields as
 * AddFamilyMemberAPI plus c_user_id to identify the member. The response is ignored and null is
 * returned.
 */
package com.obrolor.app.dibabo.api.sso;

import com.obrolor.app.dibabo.model.UserModel;

import org.json.JSONObject;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * 更新家庭成员。
 */
public class UpdateFamilyMemberAPI extends SsoAPI<Void> {

    public UpdateFamilyMemberAPI() {
        super(HttpConfig.TAG_UPDATE_FAMILY_MEMBER);
    }

    public void setRequestParams(UserModel model) {
        // getModelId must already hold the member's ID, for example one that
        // FamilyMemberAPI.parseUserModel read from c_user_id.
        putRequestParam("c_user_id", model.getModelId());
        putRequestParam("cFamilyId", model.getFamilyId());
        putRequestParam("memberName", model.getMemberName());
        putRequestParam("cRoleId", model.getRoleType());
        putRequestParam("real_name", model.getRealName());
        putRequestParam("sex", model.getSex());
        // The parsers fill birthday with optLong, so a member read without one still holds 0 here
        // unless it was changed.
        putRequestParam("birthday", model.getBirthday());
        putRequestParam("address", model.getAddress());
    }

    /**
     * 返回的结果忽略，不用解析。
     */
    @Override
    protected Void parseResultJson(JSONObject json) throws Exception {
        return null;
    }
}
