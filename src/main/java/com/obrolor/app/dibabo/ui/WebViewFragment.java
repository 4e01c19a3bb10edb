/*
 * Embeds a WebView in a fragment that loads a URL and title given through init, with the same
 * settings, geolocation prompt and download handling as WebViewActivity. Links followed inside the
 * page are not loaded here but opened in a new WebViewActivity that carries the latest page title.
 * A load or SSL failure hides the page and offers a reload. The header back button starts hidden
 * and appears only after a page finishes with history to go back to.
 */
package com.obrolor.app.dibabo.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrolor.app.dibabo.BaseFragment;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.R;

import org.android.study.util.StringUtils;
import org.android.study.widget.LoadingDialog;

public class WebViewFragment extends BaseFragment {

    private WebView mWebView;

    private String mWebUrl;
    private String mPageTitle;

    /**
     * Must be called before the view is created, since onViewCreated reads both fields; it returns
     * this so it can be chained after the constructor.
     */
    public WebViewFragment init(String url, String title) {
        mWebUrl = url;
        mPageTitle = title;

        return this;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.acty_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView = (WebView) findViewById(R.id.web_view);

        if (mPageTitle != null) {
            setPageTitle(mPageTitle);
        }

        setOnClickListener(mOnBackButtonClickListener, R.id.header_btn_return);

        // Hidden at first; onPageFinished reveals it only once history allows going back.
        findViewById(R.id.header_btn_return).setVisibility(View.INVISIBLE);

        if (StringUtils.isNotEmpty(mWebUrl)) {
            if (!mWebUrl.startsWith("http:") && !mWebUrl.startsWith("https:")) {
                mWebUrl = "http://" + mWebUrl;
            }

            loadWebUrl();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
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
        // A fragment is not a Context, so the files directory comes from getContext().
        webSettings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        Uri uri = Uri.parse(mWebUrl);

        if (LoginManager.isLogin()) {
            LoginManager.saveLoginResultToCookie(uri.getHost());
        }

        mWebView.loadUrl(mWebUrl);
    }

    Dialog loadingDialog;

    private class MyViewClient extends WebViewClient implements DialogInterface.OnClickListener {

        /**
         * Every navigation the page starts itself opens a new WebViewActivity with the current
         * title and returns true, so this WebView stays on its page. The initial loadUrl call is
         * not routed through here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            WebViewActivity.open(getContext(), url, mPageTitle);

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext());

                loadingDialog.setCancelable(true);
            }

            loadingDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            loadingDialog.dismiss();

            if (StringUtils.isNotEmpty(view.getTitle())) {
                // Storing the title in mPageTitle makes links later opened by
                // shouldOverrideUrlLoading carry it.
                mPageTitle = view.getTitle();

                setPageTitle(mPageTitle);
            }

            // The button is only ever shown here; hiding it is left to the back listener once
            // history runs out.
            if (view.canGoBack()) {
                findViewById(R.id.header_btn_return).setVisibility(View.VISIBLE);
            }
        }

        private void onReceivedError(WebView view) {
            view.setVisibility(View.INVISIBLE);

            // The positive button reloads through onClick; the negative button has no listener and
            // only closes the alert, leaving the WebView hidden.
            new AlertDialog.Builder(getContext())
                    .setTitle("网络异常")
                    .setMessage("对不起，由于网络错误，页面无法展示！是否刷新")
                    .setPositiveButton("确定", this)
                    .setNegativeButton("取消", null)
                    .show();
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only failures of the main document trigger the alert; failing sub-resources are
            // ignored.
            if (request.isForMainFrame()) onReceivedError(view);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            onReceivedError(view);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 处理确定按钮
            mWebView.setVisibility(View.VISIBLE);
            // loadWebUrl reapplies all settings, installs fresh client objects and loads mWebUrl
            // again, which already carries its scheme from onViewCreated.
            loadWebUrl();
        }
    }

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

            // Reuses the activity's prompt, so answers are again not kept between requests.
            WebViewActivity.askLocation(getContext(), origin, callback);

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadingDialog != null) loadingDialog.dismiss();

        // Same teardown as the activity: pause, remove child views, destroy, then set the WebView
        // to null.
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Steps one page back if possible; with no history it only hides the button and never leaves
     * the fragment.
     */
    private View.OnClickListener mOnBackButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                findViewById(R.id.header_btn_return).setVisibility(View.INVISIBLE);
            }
        }
    };

}
