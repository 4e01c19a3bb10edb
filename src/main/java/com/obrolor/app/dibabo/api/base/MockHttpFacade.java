/*
 * Test facade that sends nothing. Both methods ignore the URL and parameters and call onSuccess at
 * once with a null JSON object, synchronously inside HttpAPI.invoke.
 */
package com.obrolor.app.dibabo.api.base;

import java.util.Map;

/**
 * @Description: 模拟Http请求.
 */
public class MockHttpFacade implements HttpFacade {

    @Override
    public void POST(String url, Map<String, Object> paramsMap, FacadeCallback callback) {
        if (callback != null) callback.onSuccess(null);
    }

    @Override
    public void GET(String url, Map<String, Object> paramsMap, FacadeCallback callback) {
        if (callback != null) callback.onSuccess(null);
    }

}
