/*
 * Requests a user's avatar and returns one UserModel per dataset entry, each holding only the
 * avatar source.
 */
package com.obrolor.app.dibabo.api.sso;

import com.obrolor.app.dibabo.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * 获取用户头像
 */
public class GetUserAvatarAPI extends SsoAPI<List<UserModel>> {

    public GetUserAvatarAPI() {
        super(HttpConfig.TAG_GET_AVATAR);
    }

    public void setRequestParams(String userId) {
        // The key ends in [], but each call puts only a single user ID under it.
        putRequestParam("c_user_ids[]", userId);
    }

    @Override
    protected List<UserModel> parseResultJson(JSONObject json) throws Exception {
        List<UserModel> userList = new ArrayList<>();
        JSONArray userArray = json.getJSONArray("dataset");
        for (int i = 0; i < userArray.length(); i++) {
            UserModel user = parseUserModel(userArray.getJSONObject(i));
            userList.add(user);
        }
        return userList;
    }

    /**
     * Only image_src is set, and every other field keeps its default. A missing image_src gives
     * null, which parseResultJson still adds to the list.
     */
    public static UserModel parseUserModel(JSONObject userJson) {
        UserModel user = null;
        try {
            user = new UserModel();
            user.setAvatar(userJson.getString("image_src"));
        } catch (Exception e) {
            e.printStackTrace();
            user = null;
        }
        return user;
    }
}
