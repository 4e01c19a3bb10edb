/*
 * Uploads an image file as a user's new avatar and returns the avatar source the server reports.
 */
package com.obrolor.app.dibabo.api.sso;

import java.io.File;

import org.json.JSONObject;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * 修改头像。
 */
public class ChangeAvatarAPI extends SsoAPI<String> {

    public ChangeAvatarAPI() {
        super(HttpConfig.TAG_CHANGE_AVATAR);
    }

    public void setRequestParams(String userId, File imageFile) {
        putRequestParam("c_user_id", userId);
        putRequestParam("file", imageFile);
    }

    @Override
    protected String parseResultJson(JSONObject json) throws Exception {
        // image_src is read from the top level of the response, not from a dataset array as in the
        // member APIs.
        return json.getString("image_src");
    }
}
