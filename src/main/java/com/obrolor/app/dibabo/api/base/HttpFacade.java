/*
 * Abstraction over the HTTP library: an implementation sends the parameter map to the URL and
 * reports the outcome to a FacadeCallback, which HttpAPI implements.
 */
package com.obrolor.app.dibabo.api.base;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 与HTTP请求相关.
 */
public interface HttpFacade {

    void POST(String url, Map<String, Object> paramsMap, FacadeCallback callback);

    void GET(String url, Map<String, Object> paramsMap, FacadeCallback callback);

    /**
     * onSuccess receives the parsed JSON reply, and onFailure receives the error with a message.
     */
    public interface FacadeCallback {
        void onSuccess(JSONObject result);

        void onFailure(Throwable ex, String errorMsg);
    }

}
