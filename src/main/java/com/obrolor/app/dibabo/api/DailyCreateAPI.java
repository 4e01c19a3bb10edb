/*
 * Request wrapper that creates a journal entry for a family member and returns the new entry's id.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

import org.android.study.util.DateUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DailyCreateAPI extends HttpAPI<String>
{
    public DailyCreateAPI()
    {
        super(HttpConfig.TAG_CREATE_DAILY);
    }

    public void setRequestParams(String familyId, String myFamilyMemberId, String content)
    {
        putRequestParam("c_family_id", familyId);
        putRequestParam("c_family_member_id", myFamilyMemberId);
        // The title is the current timestamp from DateUtils, not text from the user.
        putRequestParam("title", DateUtils.timestamp());
        putRequestParam("content", content);
    }

    /**
     * Reads the first element of the "dataset" array and returns its "my_space_journal_id". An
     * empty array or a missing key throws JSONException out of this method.
     */
    @Override
    protected String parseResultJson(JSONObject resultJson) throws Exception
    {
        JSONArray dataSetArray = resultJson.getJSONArray("dataset");
        JSONObject json = dataSetArray.getJSONObject(0);
        return json.getString("my_space_journal_id");
    }
}
