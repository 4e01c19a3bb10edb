/*
 * Posts a new video entry for a family or for one member, referring to an uploaded file by its id.
 * It returns video_id from the first element of the reply's dataset array.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

import org.android.study.util.StringUtils;
import org.json.JSONObject;

public class ZoneAddVideoAPI extends HttpAPI<String> {

    public ZoneAddVideoAPI() {
        super(HttpConfig.TAG_ZONE_ADD_VIDEO);
    }

    public void setRequestParams(String familyId, String memberId, String videoFileId, String title, String content) {
        putRequestParam("c_family_id", familyId);
        putRequestParam("c_family_member_id", memberId);
        putRequestParam("file_id", videoFileId);
        // An empty memberId marks the entry as family-wide with isfamily 1; any other memberId
        // sends 0.
        putRequestParam("isfamily", StringUtils.isEmpty(memberId) ? 1 : 0);
        putRequestParam("title", title);
        putRequestParam("content", content);
    }

    @Override
    protected String parseResultJson(JSONObject resultJson) throws Exception {
        // An empty dataset array makes getJSONObject(0) throw, and HttpAPI reports that as a parse
        // failure.
        JSONObject dataItem = resultJson.getJSONArray("dataset").getJSONObject(0);
        return dataItem.getString("video_id");
    }
}
