/*
 * Paged request for consumption records. setRequestParams picks whose records to fetch, and each
 * response row is turned into a ConsumRecordModel by the public static parseRecordModel, which
 * other code can also call.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.SkipRowsAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.me.ConsumRecordModel;

import org.android.study.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged consuming records: all of the user's (idType 0) or one card's (idType 2, with its id).
 */
public class ConsumRecordAPI extends SkipRowsAPI<ConsumRecordModel> {
    public ConsumRecordAPI() {
        super(HttpConfig.TAG_ME_CONSUM_RECORD);
    }

    public void setRequestParams(String id, int idType) {
        putRequestParam("id", id);
        putRequestParam("idType", idType);
    }

    @Override
    protected ConsumRecordModel parseModel(JSONObject modelObj) throws Exception {
        return parseRecordModel(modelObj);
    }

    /**
     * Missing keys read as "" or 0 through optString and optLong, so a row that lacks any of id,
     * title, number, price or timestamp, or has a zero timestamp, yields null rather than a partly
     * filled model.
     */
    public static ConsumRecordModel parseRecordModel(JSONObject obj) throws JSONException {
        ConsumRecordModel model = new ConsumRecordModel();
        model.setId(obj.optString("id"));
        model.setTitle(obj.optString("title"));
        model.setNumber(obj.optString("number"));
        model.setPrice(obj.optString("price"));
        model.setCreateTime(obj.optLong("timestamp"));
        if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getTitle())
                || StringUtils.isEmpty(model.getNumber())
                || StringUtils.isEmpty(model.getPrice())
                || model.getCreateTime() == 0)
            return null;
        return model;
    }
}
