/*
 * Fetches the member card and maps the dataset object's card_number and state into a
 * MemberCardModel; both keys are required, and a missing one throws a JSONException.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.MemberCardModel;

import org.json.JSONObject;

/**
 * 查看会员卡
 */
public class MemberCardAPI extends HttpAPI<MemberCardModel>{

    public MemberCardAPI() {
        super(HttpConfig.TAG_MEMBER_CARD);
    }

    @Override
    protected MemberCardModel parseResultJson(JSONObject resultJson) throws Exception {
        JSONObject json = resultJson.getJSONObject("dataset");
        MemberCardModel model = new MemberCardModel();
        model.setCardNumber(json.getString("card_number"));
        model.setStatus(json.getInt("state"));
        return model;
    }
}
