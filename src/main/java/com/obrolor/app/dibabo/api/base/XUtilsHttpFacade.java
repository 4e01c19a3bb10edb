/*
 * Implements HttpFacade with the xUtils library. GET and POST both go through request, which
 * builds multipart RequestParams from the map and counts open requests to show and hide one shared
 * loading dialog. The reply is turned into a JSONObject, which reaches the callback's onSuccess
 * only when its status field is 1. Parse errors, non-1 statuses and transport errors go to
 * onFailure, while a cancellation is only logged.
 */
package com.obrolor.app.dibabo.api.base;

import android.app.Application;
import android.app.Dialog;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.android.study.util.DialogUtils;
import org.android.study.util.SOLog;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Description: 请求接口，该类可以替换为其他的Http请求类库.
 * 注意！需要在对应的Application初始化XUtilsHttpFacade.
 */
public class XUtilsHttpFacade implements HttpFacade {

    /**
     * Number of requests started but not yet finished; the dialog is hidden when it drops to zero.
     */
    private AtomicInteger _requestCount;
    /**
     * Static, so the dialog of the most recently constructed instance is the one shown and
     * dismissed.
     */
    private static Dialog _loadingDialog;
    private static boolean _visible = false;

    public XUtilsHttpFacade(Application application) {
        _requestCount = new AtomicInteger(0);
        x.Ext.setDebug(false);
        // xUtils has to be initialized with the Application before x.http() is used below.
        x.Ext.init(application);

        _loadingDialog = DialogUtils.createLoadingDialog(application);
        // A system alert window type is used because the dialog is built from an Application
        // context rather than an Activity.
        _loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    @Override
    public void POST(String url, Map<String, Object> paramsMap, FacadeCallback callback) {
        request(HttpMethod.POST, url, paramsMap, callback);
    }

    @Override
    public void GET(String url, Map<String, Object> paramsMap, FacadeCallback callback) {
        request(HttpMethod.GET, url, paramsMap, callback);
    }

    private void request(HttpMethod method, String url, Map<String, Object> paramsMap, final FacadeCallback callback) {
        SOLog.log(url);
        // Only the parameter keys are logged, not their values.
        SOLog.log(paramsMap.keySet().toString());
        RequestParams requestParams = new RequestParams(url);
        requestParams.setMultipart(true);
        // Connect timeout of 120000 ms, which is two minutes.
        requestParams.setConnectTimeout(120000);
        for (Map.Entry<String, Object> keyValue : paramsMap.entrySet()) {
            // File, stream and byte array values become octet-stream parts with the file name
            // mediaFile. Any other value is sent as its string form, so a null value is sent as
            // the text null.
            if (keyValue.getValue() instanceof File || keyValue.getValue() instanceof InputStream ||
                    keyValue.getValue() instanceof byte[]) {
                requestParams.addBodyParameter(keyValue.getKey(), keyValue.getValue(), "application/octet-stream", "mediaFile");
            } else {
                requestParams.addBodyParameter(keyValue.getKey(), keyValue.getValue() + "");
            }
        }

        // Incremented for every request, so that each onFinished decrement balances it.
        _requestCount.getAndIncrement();

        // Shown only if setLoadingDialogVisible enabled it, it is not already showing, and the app
        // may draw overlays, which always holds below Android M.
        if (_visible && _loadingDialog != null && !_loadingDialog.isShowing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(_loadingDialog.getContext()))) {
            _loadingDialog.show();
        }

        x.http().request(method, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SOLog.log(result);
                try {
                    // Nulls are replaced before parsing: a quoted "null" and a :null, value both
                    // become "". For example, {"a":null,"b":1} becomes {"a":"","b":1}.
                    result = result.replaceAll("\"null\"", "\"\"").replaceAll(":null,", ":\"\",");
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("status");
                    // Status 1 means success; any other value becomes an APIException carrying the
                    // code and msg, which the catch below turns into onFailure.
                    if (code != 1) {
                        String msg = jsonObject.optString("msg");
                        throw new APIException(code, msg);
                        // 服务端1为正确，非1为错误
                    }
                    if (callback != null) callback.onSuccess(jsonObject);
                } catch (Throwable ex) {
                    if (callback != null) callback.onFailure(ex, ex.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SOLog.log(ex.toString());
                SOLog.log(ex.getMessage());
                if (callback != null) callback.onFailure(ex, ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Only logs, and the FacadeCallback is not called for a cancelled request.
                Log.e("Http cancelled", cex.toString());
            }

            @Override
            public void onFinished() {
                // Example: with two requests open the count goes 2, then 1, then 0, and the dialog
                // is dismissed only at 0.
                if (_requestCount.decrementAndGet() < 1 && _loadingDialog != null && _loadingDialog.isShowing()) {
                    _loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * A global switch for all instances that affects only requests started after it is set.
     */
    public static void setLoadingDialogVisible(boolean visibility) {
        _visible = visibility;
    }
}
