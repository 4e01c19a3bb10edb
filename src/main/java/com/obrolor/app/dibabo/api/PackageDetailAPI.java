/*
 * Requests one purchased package by id and parses the dataset object into a PackageDetailModel
 * with its list of items. The top-level fields are required and fail the parse when missing. Each
 * item goes through parseItemModel, which returns null for incomplete items so they are skipped.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.me.PackageDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.android.study.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐详情api
 */
public class PackageDetailAPI extends HttpAPI<PackageDetailModel>{

    public PackageDetailAPI() {
        super(HttpConfig.TAG_ME_USERPACHAGE);
    }
    /**
     * The id is sent under the userPackageId key.
     */
    public void setRequestParams(String packageId){
        putRequestParam("userPackageId",packageId);
    }
    @Override
    protected PackageDetailModel parseResultJson(JSONObject resultJson) throws Exception {
        JSONObject json = resultJson.getJSONObject("dataset");
        return parsePackageDetailModel(json);
    }

    /**
     * getString and getLong throw on a missing key, so any absent header field aborts the whole
     * parse instead of being skipped.
     */
    private PackageDetailModel parsePackageDetailModel(JSONObject json) throws JSONException {
        PackageDetailModel model = new PackageDetailModel();
        model.setId(json.getString("id"));
        model.setTitle(json.getString("title"));
        model.setPackageId(json.getString("packageId"));
        model.setPrice(json.getString("price"));
        model.setCreateTime(json.getLong("createTime"));
        model.setValidTime(json.getLong("validTime"));
        JSONArray itemArray = json.getJSONArray("items");
        List<PackageDetailModel.Item> items = new ArrayList<>();
        // Items keep the array's order, minus the skipped entries.
        for (int i = 0; i < itemArray.length();i++){
             PackageDetailModel.Item item = parseItemModel(itemArray.getJSONObject(i));
            if (item != null){
                items.add(item);
            }
            }
        model.setItems(items);
        return model;
    }
    private PackageDetailModel.Item parseItemModel(JSONObject json) throws JSONException {
        PackageDetailModel.Item item = new PackageDetailModel.Item();
        item.setTitle(json.optString("title"));
        item.setTimes(json.optString("times"));
        item.setUnit(json.optString("unit"));
        item.setId(json.optString("id"));
        item.setRemain(json.optString("remain"));
        // All five item fields must be non-empty. optString turns a missing key into an empty
        // string, so any absent field makes the item null.
        if (StringUtils.isEmpty(item.getId()) || StringUtils.isEmpty(item.getTitle()) || StringUtils.isEmpty(item.getTimes())
                || StringUtils.isEmpty(item.getUnit()) || StringUtils.isEmpty(item.getRemain())){
            item = null;
        }
        return item;
    }
}
