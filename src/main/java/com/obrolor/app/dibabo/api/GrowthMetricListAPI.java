/*
 * Paged request for one baby's history of a single growth metric type, mapping each response row
 * to a GrowthMetricModel.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.SkipRowsAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.GrowthMetricModel;

import org.json.JSONObject;

public class GrowthMetricListAPI extends SkipRowsAPI<GrowthMetricModel>
{
    public GrowthMetricListAPI()
    {
        super(HttpConfig.TAG_GROWTH_METRIC_LIST);
    }

    public void setRequestParams(String babyId, int metricType)
    {
        putRequestParam("cUserID", babyId);
        putRequestParam("growthDateTypeCode", metricType);
    }

    /**
     * This parser rejects no row, unlike the course, record and comment parsers: absent numbers
     * read as 0 and an absent conclusion reads as "", so every row it is given becomes a model.
     */
    @Override
    protected GrowthMetricModel parseModel(JSONObject modelObj) throws Exception
    {
        GrowthMetricModel model = new GrowthMetricModel();
        model.setValue(modelObj.optInt("math"));
        model.setMinValue(modelObj.optInt("beginMath"));
        model.setMaxValue(modelObj.optInt("endMath"));
        model.setRecordTime(modelObj.optLong("recordTime"));
        model.setConclusion(modelObj.optString("conclusion"));
        return model;
    }
}
