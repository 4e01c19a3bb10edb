/*
 * Request wrapper that adds photos to an album: the caller supplies the album id, its own family
 * member id and any number of file ids, and the response body is not parsed.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumAddFileAPI extends HttpAPI<Void>
{
    public AlbumAddFileAPI()
    {
        super(HttpConfig.TAG_ALBUM_ADD_PHOTO);
    }

    /**
     * Each file id becomes an object {"photo_file_id": id} in a JSON array that is sent as the
     * "photo" string, so two ids give a two-element array and no ids give "[]".
     */
    public void setRequestParams(String albumId, String myFamilyMemberId, String... fileIds)
    {
        putRequestParam("my_space_album_id", albumId);
        putRequestParam("c_family_member_id", myFamilyMemberId);
        JSONArray photoArray = new JSONArray();
        for (String fileId : fileIds)
        {
            JSONObject photoJson = new JSONObject();
            try
            {
                photoJson.putOpt("photo_file_id", fileId);
            }
            catch (Exception e)
            {

            }
            photoArray.put(photoJson);
        }
        putRequestParam("photo", photoArray.toString());
    }

    @Override
    protected Void parseResultJson(JSONObject resultJson) throws Exception
    {
        return null;
    }
}
