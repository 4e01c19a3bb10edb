/*
 * Uploads a new avatar file for the user's zone, sending zoneType 0 with it; the reply body is not
 * parsed and the result is always null.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

import java.io.File;

import org.json.JSONObject;

public class UpZoneInfoAPI extends HttpAPI<Void>{
    public UpZoneInfoAPI() {
        super(HttpConfig.TAG_UPDATE_ZONE_INFO);
    }
    public void setRequestParams(File avatar){
        putRequestParam("zoneType",0);
        putRequestParam("avatar",avatar);
    }

    @Override
    protected Void parseResultJson(JSONObject resultJson) throws Exception {
        return null;
    }
}
