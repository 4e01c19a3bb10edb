/*
 * Hosts a WebView for a URL and an optional title passed as intent extras, with JavaScript, DOM
 * storage and geolocation turned on. MyViewClient shows a shared loading dialog while pages load
 * and updates the header title and close button when they finish. On main-frame or SSL errors it
 * closes the screen through an alert. The back key and the header back button walk the web history
 * first and finish the activity only when there is nothing earlier to return to. Downloads go to
 * other apps, and geolocation requests go to a user prompt.
 */
package com.obrolor.app.dibabo.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.R;

import org.android.study.util.SOLog;
import org.android.study.util.StringUtils;
import org.android.study.widget.LoadingDialog;

public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_WEB_PAGE_URL = "webView";
    public static final String EXTRA_WEB_PAGE_TITLE = "webViewTitle";

    private WebView mWebView;

    private String mWebUrl;
    private String mPageTitle;

    /**
     * The title extra is added only when non-empty; otherwise onCreate reads null and skips
     * setPageTitle.
     */
    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);

        intent.putExtra(EXTRA_WEB_PAGE_URL, url);

        if(!StringUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_WEB_PAGE_TITLE, title);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_webview);

        mWebView = (WebView)findViewById(R.id.web_view);

        mWebUrl = getIntent().getStringExtra(EXTRA_WEB_PAGE_URL);
        mPageTitle = getIntent().getStringExtra(EXTRA_WEB_PAGE_TITLE);

        if(mPageTitle != null) {
            setPageTitle(mPageTitle);
        }

        setOnClickListener(mOnBackButtonClickListener, R.id.header_btn_return);

        if(StringUtils.isNotEmpty(mWebUrl)) {
            if(!mWebUrl.startsWith("http:") && !mWebUrl.startsWith("https:")) {
                mWebUrl = "http://" + mWebUrl;
            }

            loadWebUrl();
        }
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void loadWebUrl() {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        mWebView.setInitialScale(0);
        mWebView.setDownloadListener(mDownloadListener);
        mWebView.setWebViewClient(new MyViewClient());

        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        Uri uri = Uri.parse(mWebUrl);

        // Runs before loadUrl, so whatever LoginManager stores for this host is in place before
        // the first request goes out.
        if(LoginManager.isLogin()) {
            LoginManager.saveLoginResultToCookie(uri.getHost());
        }

        mWebView.loadUrl(mWebUrl);
    }

    /**
     * Created lazily on the first page start and reused for every later page; onDestroy dismisses
     * it.
     */
    Dialog loadingDialog;

    private class MyViewClient extends WebViewClient implements DialogInterface.OnClickListener {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if(loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);

                loadingDialog.setCancelable(true);
            }

            loadingDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            loadingDialog.dismiss();

            if(StringUtils.isNotEmpty(view.getTitle())) {
                setPageTitle(view.getTitle());
            }

            View btnClose = findViewById(R.id.header_tv_opt);

            // The header option view serves as a close button and is shown only while history
            // allows going back; INVISIBLE keeps its space in the header.
            setTextView(R.id.header_tv_opt, "关闭");

            if(mWebView.canGoBack()) {
                btnClose.setVisibility(View.VISIBLE);
                btnClose.setOnClickListener(mOnCloseButtonClickListener);
            } else {
                btnClose.setVisibility(View.INVISIBLE);
                btnClose.setOnClickListener(null);
            }
        }

        /**
         * Hides the failed page and asks the user to acknowledge; the positive button routes to
         * this client's onClick, which finishes the activity.
         */
        private void onReceivedError(WebView view) {
            view.setVisibility(View.INVISIBLE);

            new AlertDialog.Builder(context)
                    .setTitle("网络异常")
                    .setMessage("对不起，由于网络错误，页面将关闭！")
                    .setPositiveButton("确定", this)
                    .show();
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only failures of the main document close the screen; a failing image or script
            // request is ignored.
            if (request.isForMainFrame()) onReceivedError(view);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error leads to the same closing alert as a network error.
            onReceivedError(view);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 处理确定按钮
            finish();
        }
    }

    /**
     * A URL the page offers as a download is handed to whatever app handles ACTION_VIEW for it,
     * instead of being fetched here.
     */
    private DownloadListener mDownloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);
        }
    };

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsHidePrompt() {

            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

            // The prompt returns at once; the callback is answered later, when the user taps one
            // of the dialog's buttons.
            askLocation(context, origin, callback);

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * 询问用户是否允许该页面获取位置信息；回答不被保留，下次再问。
     */
    static void askLocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        // One listener serves both buttons, and which tells them apart, so only the positive
        // button grants access.
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
            }
        };
        new AlertDialog.Builder(context)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton("允许", answer)
                .setNegativeButton("拒绝", answer)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the dialog from outliving the activity's window.
        if (loadingDialog != null) loadingDialog.dismiss();

        if(mWebView != null) {
            // The WebView is paused, emptied and destroyed, then set to null so this teardown runs
            // only once.
            mWebView.onPause();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Returns true only when it actually moved the web view back; false tells the caller to fall
     * back to finishing or to default back handling.
     */
    private boolean goBackWebView() {
        boolean goback = true;

        if(!mWebView.canGoBack()) {
            SOLog.log("!mWebView.canGoBack()");

            goback = false;
        } else {
            int backForwardIndex = getBackForwardIndex();

            SOLog.log("backForwardIndex: " + backForwardIndex);

            if(backForwardIndex != 0) {
                mWebView.goBackOrForward(backForwardIndex);
            } else {
                goback = false;
            }
        }

        return goback;
    }

    /**
     * Finds where the previous entry's URL first appears in history and returns its offset from
     * the current entry, so repeated visits are skipped. For history [A, B, A, C] at C (index 3),
     * the previous URL is A, first found at index 0, which gives -3 and a jump straight to the
     * first A. With no previous entry it returns 0.
     */
    private int getBackForwardIndex() {
        WebBackForwardList webList = mWebView.copyBackForwardList();

        int targetIndex = webList.getCurrentIndex() - 1;

        if(targetIndex >= 0) {
            String url = webList.getItemAtIndex(targetIndex).getUrl();

            int count = -1;

            for(int i = 0; i < webList.getSize(); i++) {
                String newUrl = webList.getItemAtIndex(i).getUrl();

                if(url.equals(newUrl)) {
                    return i - webList.getCurrentIndex();
                }
            }

            return count;
        } else {
            return 0;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Canceled key events are ignored; when goBackWebView moves the page the release is
        // consumed, otherwise the base class handles back.
        if(keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
            if(goBackWebView()) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Steps through history like the back key and finishes the activity when there is nothing
     * earlier.
     */
    private View.OnClickListener mOnBackButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if(!goBackWebView()) {
                finish();
            }
        }
    };

    /**
     * Closes the screen in one tap, however deep the web history is.
     */
    private View.OnClickListener mOnCloseButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            finish();
        }
    };

}
