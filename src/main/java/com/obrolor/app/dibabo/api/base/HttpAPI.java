/*
 * Base class for one endpoint call. Subclasses fill a parameter map through putRequestParam, and
 * invoke sends it through an HttpFacade as GET or POST. The facade then calls onSuccess or
 * onFailure, and on success the subclass's parseResultJson turns the JSON into the Result stored
 * as lastResult before the caller's listeners run. The isLoading flag allows one call in flight
 * per instance. The map persists across calls, so earlier values, including the added token, carry
 * into later calls unless they are overwritten.
 */
package com.obrolor.app.dibabo.api.base;

import android.util.Log;

import com.obrolor.app.dibabo.LoginManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * @Description: 用于实际调用HTTP接口.
 */
public abstract class HttpAPI<Result> implements HttpFacade.FacadeCallback {

    protected OnSuccessCallback successListener;
    protected OnFailureCallback failureListener;
    private HttpFacade httpFacade;
    private String requestTag;
    private Map<String, Object> requestParams;
    private boolean useGetMethod;
    private boolean requiresLogin;  // 是否需要login
    private Result lastResult;
    /**
     * Set by invoke and cleared at the start of both callbacks, so a listener may call invoke
     * again.
     */
    private final AtomicBoolean isLoading = new AtomicBoolean();

    public HttpAPI(String httpUrl) {
        this.requestTag = httpUrl;
        requestParams = new HashMap<>();
        requiresLogin = true;
    }

    public void setUseGetMethod(boolean useGetMethod) {
        this.useGetMethod = useGetMethod;
    }

    public void setHttpFacade(HttpFacade httpFacade) {
        this.httpFacade = httpFacade;
    }

    public void setRequiresLogin(boolean requiresLogin) {
        this.requiresLogin = requiresLogin;
    }

    public boolean isLoading() {
        return isLoading.get();
    }

    /**
     * While a request is in flight the value is dropped silently, not queued.
     */
    protected void putRequestParam(String key, Object value) {
        if (!isLoading()) {
            requestParams.put(key, value);
        }
    }

    public Result getLastResult() {
        return lastResult;
    }

    public boolean invoke(OnSuccessCallback listener, OnFailureCallback failureListener) {
        if (isLoading.get()) {
            return false;
        }
        isLoading.set(true);
        this.successListener = listener;
        this.failureListener = failureListener;

        if (httpFacade == null) httpFacade = HttpConfig.getDefaultHttpFacade();

        // Rewrites requestTag in place, so the prefix is added only once. For example,
        // zone/zoneInfo becomes BASE_URL followed by that path, while a full http or https URL
        // passes through unchanged.
        if (!requestTag.startsWith("http:") && !requestTag.startsWith("https:")) {
            requestTag = HttpConfig.BASE_URL + requestTag;
        }

        // The token is added only when login is required and a session exists; otherwise the
        // request goes out without it.
        if (requiresLogin && LoginManager.isLogin()) {
            requestParams.put("token", LoginManager.getToken());
        }

        if (useGetMethod) {
            httpFacade.GET(requestTag, requestParams, this);
        } else {
            httpFacade.POST(requestTag, requestParams, this);
        }

        return true;
    }

    @Override
    public void onSuccess(JSONObject result) {
        isLoading.set(false);
        // An exception thrown by the success listener is also caught here and reaches the failure
        // listener with the parse message.
        try {
            lastResult = parseResultJson(result);
            Log.e("Http debug", "lastResult: " + lastResult);
            if (successListener != null) successListener.onSuccess(this);
        } catch (Exception ex) {
            if (failureListener != null)
                failureListener.onFailure(this, ex, "Error when parse json string.");
        }
    }

    @Override
    public void onFailure(Throwable ex, String errorMsg) {
        isLoading.set(false);
        if (failureListener != null) failureListener.onFailure(this, ex, errorMsg);
    }

    protected abstract Result parseResultJson(JSONObject resultJson) throws Exception;

    public interface OnSuccessCallback {
        void onSuccess(HttpAPI api);
    }

    public interface OnFailureCallback {
        void onFailure(HttpAPI api, Throwable ex, String errorMsg);
    }

}
