/*
 * Request wrapper that records several growth measurements of one baby at one time, identifying
 * the baby by its model id and birthday; the response is not parsed.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.UserModel;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrowthMetricAddAPI extends HttpAPI<Void>
{
    public GrowthMetricAddAPI()
    {
        super(HttpConfig.TAG_GROWTH_METRIC_ADD);
    }

    /**
     * Each map entry becomes {"growthDateTypeCode": key, "math": value} in a JSON array sent as
     * the "data" string, in the map's iteration order. A map with two metric codes gives two
     * objects, and an empty map sends "[]".
     */
    public void setRequestParams(UserModel baby, long recordTime, Map<Integer, Integer> metricMap)
    {
        putRequestParam("cUserID", baby.getModelId());
        putRequestParam("babyBirthday", baby.getBirthday());
        putRequestParam("recordTime", recordTime);
        JSONArray metricArray = new JSONArray();
        for (Map.Entry<Integer, Integer> metric : metricMap.entrySet())
        {
            JSONObject json = new JSONObject();
            try
            {
                json.put("growthDateTypeCode", metric.getKey());
                json.put("math", metric.getValue());
            }
            catch (Exception e)
            {

            }
            metricArray.put(json);
        }
        putRequestParam("data", metricArray.toString());
    }

    @Override
    protected Void parseResultJson(JSONObject resultJson) throws Exception
    {
        return null;
    }
}
