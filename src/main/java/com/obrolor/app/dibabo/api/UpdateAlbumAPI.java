/*
 * Updates an album's name and description, identifying the album by the my_space_album_id
 * parameter; the reply carries no parsed data, so parseResultJson returns null.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

import org.json.JSONObject;

public class UpdateAlbumAPI extends HttpAPI<Void>{
    public UpdateAlbumAPI() {
        super(HttpConfig.TAG_UPDATE_ALBUM);
    }
    public void setRequestParams(String name,String desc,String albumId){
        putRequestParam("name",name);
        putRequestParam("desc",desc);
        putRequestParam("my_space_album_id",albumId);
    }

    @Override
    protected Void parseResultJson(JSONObject resultJson) throws Exception {
        return null;
    }
}
