/*
 * Request wrapper that attaches uploaded files to a journal entry. The constructor's isVideo flag
 * fixes both the endpoint tag and the shape of the file parameter, and the response is not parsed.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyAddFileAPI extends HttpAPI<Void>
{
    /**
     * Set once in the constructor so that setRequestParams builds the body that matches the chosen
     * endpoint.
     */
    private boolean isVideo;

    public DailyAddFileAPI(boolean isVideo)
    {
        super(isVideo ? HttpConfig.TAG_DAILY_ADD_VIDEO : HttpConfig.TAG_DAILY_ADD_PHOTO);
        this.isVideo = isVideo;
    }

    public void setRequestParams(String dailyId, String myFamilyMemberId, String... fileIds)
    {
        putRequestParam("my_space_journal_id", dailyId);
        putRequestParam("c_family_member_id", myFamilyMemberId);
        // A video sends only the first id as "file_id" and ignores any others; with no ids at all,
        // fileIds[0] throws ArrayIndexOutOfBoundsException.
        if (isVideo)
        {
            putRequestParam("file_id", fileIds[0]);
        }
        else
        {
            // Photos become {"file_id": id} objects in a JSON array sent as the "file" string; for
            // example, ids a and b give two objects.
            JSONArray photoArray = new JSONArray();
            for (String fileId : fileIds)
            {
                JSONObject photoJson = new JSONObject();
                try
                {
                    photoJson.putOpt("file_id", fileId);
                }
                catch (Exception e)
                {

                }
                photoArray.put(photoJson);
            }
            putRequestParam("file", photoArray.toString());
        }
    }

    @Override
    protected Void parseResultJson(JSONObject resultJson) throws Exception
    {
        return null;
    }
}
