/*
 * Loads zone info with zoneType 0, which the constructor sets, and maps the reply's dataset object
 * to a ZoneModel that holds only the avatar URL.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.ZoneModel;

import org.android.study.util.StringUtils;
import org.json.JSONObject;

public class ZoneAPI extends HttpAPI<ZoneModel> {

    public ZoneAPI() {
        super(HttpConfig.TAG_ZONE_LIST);
        setRequestParams();
    }

    public void setRequestParams() {
        putRequestParam("zoneType", 0);
    }

    @Override
    protected ZoneModel parseResultJson(JSONObject resultJson) throws Exception {
        ZoneModel zoneModel = null;
        // optString yields "" when dataset is absent, which gives a null result rather than an
        // exception. A dataset that is not an object makes getJSONObject throw into the failure
        // path.
        if (!StringUtils.isEmpty(resultJson.optString("dataset"))) {
            JSONObject jso = resultJson.getJSONObject("dataset");
            zoneModel = new ZoneModel();
            zoneModel.setAvatarUrl(jso.optString("avatar"));
        }
        return zoneModel;
    }
}
