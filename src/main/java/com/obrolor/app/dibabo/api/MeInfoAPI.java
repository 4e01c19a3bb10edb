/*
 * Fetches the data for the personal home screen and builds a MeModel from the dataset object. The
 * course block is mapped field by field. The packages and rechargeCards arrays go entry by entry
 * through parsePackagesModel and parseCardModel, which return null for incomplete entries so the
 * loops can skip them. The dataset, course, packages and rechargeCards keys are required, and a
 * missing one throws and fails the parse.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.me.CourseModel;
import com.obrolor.app.dibabo.model.me.MeModel;
import com.obrolor.app.dibabo.model.me.PackagesModel;
import com.obrolor.app.dibabo.model.me.RechargeCardsModel;

import java.util.ArrayList;
import java.util.List;

import org.android.study.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的首页数据api
 */
public class MeInfoAPI extends HttpAPI<MeModel> {

    public MeInfoAPI() {
        super(HttpConfig.TAG_ME_LIST);
    }


    @Override
    protected MeModel parseResultJson(JSONObject resultJson) throws Exception {

        JSONObject json = resultJson.getJSONObject("dataset");
        MeModel meModel = new MeModel();
        // optString yields an empty string when dreamFund is absent. The setter is then skipped,
        // so MeModel keeps its own default.
        String DreamFund = json.optString("dreamFund");
        if (!StringUtils.isEmpty(DreamFund)){
            meModel.setDreamFund(DreamFund);
        }
        JSONObject courseJson = json.getJSONObject("course");

        CourseModel courseModel = new CourseModel();
        // Course fields use opt getters, so missing values become empty strings or 0 instead of
        // failing the parse.
        courseModel.setUsed(courseJson.optString("used"));
        courseModel.setRemain(courseJson.optString("remain"));
        courseModel.setNearestClass(courseJson.optString("nearestClass"));
        courseModel.setClassTime(courseJson.optLong("classTime"));
        meModel.setCourseModel(courseModel);

        List<PackagesModel> packagesModels = new ArrayList<>();
        JSONArray packagesArray = json.getJSONArray("packages");
        for (int i = 0; i < packagesArray.length(); i++) {
            PackagesModel model = parsePackagesModel(packagesArray.getJSONObject(i));
            if (model != null) {
                packagesModels.add(model);
            }
        }
        meModel.setPackagesModels(packagesModels);

        List<RechargeCardsModel> rechargeCardsModels = new ArrayList<>();
        JSONArray cardArray = json.getJSONArray("rechargeCards");
        for (int i = 0; i < cardArray.length(); i++) {
            RechargeCardsModel model = parseCardModel(cardArray.getJSONObject(i));
            if (model != null) {
                rechargeCardsModels.add(model);
            }
        }
        meModel.setRechargeCardsModels(rechargeCardsModels);

        return meModel;
    }

    /**
     * Returns null unless every field is present: the five strings must be non-empty and both
     * times non-zero. For example, a card without validTime gets 0 from optLong and is rejected.
     */
    private RechargeCardsModel parseCardModel(JSONObject json) throws JSONException {
        RechargeCardsModel model = new RechargeCardsModel();
        model.setId(json.optString("id"));
        model.setName(json.optString("name"));
        model.setPrice(json.optString("price"));
        model.setCreateTime(json.optLong("createTime"));
        model.setValidTime(json.optLong("validTime"));
        model.setUsed(json.optString("used"));
        model.setRemain(json.optString("remain"));
        if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getName()) || StringUtils.isEmpty(model.getPrice())
                || StringUtils.isEmpty(model.getUsed()) || StringUtils.isEmpty(model.getRemain()) || model.getValidTime() == 0
                || model.getCreateTime() == 0) {
            model = null;
        }
        return model;
    }

    /**
     * Applies the same all-or-nothing check as parseCardModel over id, name, price, createTime and
     * validTime. A package lacking any of them returns null and is left out of the list.
     */
    private PackagesModel parsePackagesModel(JSONObject json) throws JSONException {
        PackagesModel model = new PackagesModel();
        model.setId(json.optString("id"));
        model.setName(json.optString("name"));
        model.setPrice(json.optString("price"));
        model.setCreateTime(json.optLong("createTime"));
        model.setValidTime(json.optLong("validTime"));
        if (StringUtils.isEmpty(model.getId()) || StringUtils.isEmpty(model.getName()) || StringUtils.isEmpty(model.getPrice())
                || model.getCreateTime() == 0 || model.getValidTime() == 0) {
            model = null;
        }
        return model;
    }

}
