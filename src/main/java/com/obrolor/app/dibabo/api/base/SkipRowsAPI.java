/*
 * Base for paged list endpoints. setSkipRows puts the skip and rows parameters, and
 * parseResultJson walks the dataset array, passing each object to parseModel and keeping the
 * non-null models in order.
 */
package com.obrolor.app.dibabo.api.base;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 拥有skip和rows的HttpAPI.
 */
public abstract class SkipRowsAPI<M> extends HttpAPI<List<M>> {

    public SkipRowsAPI(String httpUrl) {
        super(httpUrl);
    }

    public void setSkipRows(int skip, int rows) {
        putRequestParam("skip", skip);
        putRequestParam("rows", rows);
    }

    @Override
    protected List<M> parseResultJson(JSONObject resultJson) throws Exception {
        List<M> list = new ArrayList<>();
        // getJSONArray throws when dataset is missing or is not an array, and HttpAPI reports that
        // as a parse failure.
        JSONArray modelArray = resultJson.getJSONArray("dataset");
        for (int i = 0; i < modelArray.length(); i++) {
            JSONObject modelObj = modelArray.getJSONObject(i);
            M model = parseModel(modelObj);
            // A null from parseModel drops that element, so the list can be shorter than the page
            // the server sent.
            if (model != null) {
                list.add(model);
            }
        }
        return list;
    }

    protected abstract M parseModel(JSONObject modelObj) throws Exception;
}
