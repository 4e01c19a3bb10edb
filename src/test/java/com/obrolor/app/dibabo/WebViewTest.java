package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.obrolor.app.dibabo.ui.WebViewActivity;
import com.obrolor.app.dibabo.ui.WebViewFragment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class WebViewTest extends ServerTest {
    private static final String HOST = "www.kidsapp.example", PAGE = "http://" + HOST + "/app/detail_class.shtml?id=E01";

    private static WebViewActivity open(String url, String title) {
        Intent intent = new Intent().putExtra(WebViewActivity.EXTRA_WEB_PAGE_URL, url).putExtra(WebViewActivity.EXTRA_WEB_PAGE_TITLE, title);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** The page follows a link to url, as a WebView reports it. */
    private static void follow(WebView view, String url) {
        ShadowWebView web = shadowOf(view);
        // A freshly loaded view has no history in the shadow, so the first followed link first
        // records the loaded URL; with two entries, canGoBack then reports true, as it would on a
        // device after one link.
        if (!view.canGoBack()) web.pushEntryToHistory(web.getLastLoadedUrl());
        web.pushEntryToHistory(url);
        web.getWebViewClient().onPageStarted(view, url, null);
        web.getWebViewClient().onPageFinished(view, url);
    }

    /** A failed request for the page itself or for one of its parts, as a WebView reports it. */
    private static WebResourceRequest request(boolean mainFrame) {
        // Every method called on the proxy returns mainFrame, so isForMainFrame reports the frame
        // the caller chose.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    /** The page asks for the location; returns what the user's answer grants, once given. */
    private static List<String> askLocation(WebView view) {
        List<String> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://" + HOST, callback);
        // An empty list here means the screen did not answer at once, so the callers can expect a
        // dialog to be waiting for the user.
        assertTrue(answers.isEmpty());
        return answers;
    }

    @Test
    public void activityLoadsPageWithLoginCookiesAndGoesBackThenCloses() {
        login();
        WebViewActivity page = open(PAGE.substring(7), "音乐律动");
        WebView view = (WebView) page.findViewById(R.id.web_view);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        assertEquals("音乐律动", text(view.getRootView(), R.id.header_tv_title));
        String cookies = CookieManager.getInstance().getCookie(HOST);
        assertTrue(cookies.contains("Obrolor.CookieName.Token=" + LoginManager.getToken()));
        assertTrue(cookies.contains("Obrolor.CookieName.UserID=1001"));

        View close = page.findViewById(R.id.header_tv_opt);
        // The close button starts hidden and appears once a followed link gives the view history
        // to go back through.
        assertEquals(View.INVISIBLE, close.getVisibility());
        follow(view, PAGE + "&part=2");
        assertEquals(View.VISIBLE, close.getVisibility());
        page.findViewById(R.id.header_btn_return).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.header_btn_return).performClick();
        assertTrue(page.isFinishing());

        page = open(PAGE, null);
        view = (WebView) page.findViewById(R.id.web_view);
        follow(view, PAGE + "&part=2");
        page.findViewById(R.id.header_tv_opt).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void activityKeepsHttpsSetsNoCookiesLoggedOutAndClosesOnError() {
        WebViewActivity page = open("https://www.secure-pages.example/app/a", null);
        WebView view = (WebView) page.findViewById(R.id.web_view);
        assertEquals("https://www.secure-pages.example/app/a", shadowOf(view).getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie("www.secure-pages.example"));
        List<String> answers = askLocation(view);
        // The positive answer grants location to the asking origin without retaining it, as the
        // recorded "true false" shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> answers.contains("http://" + HOST + " true false"));
        // A failed part of the page, not the main frame, leaves the view visible and raises no
        // dialog.
        shadowOf(view).getWebViewClient().onReceivedError(view, request(false), null);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // An SSL error raises a dialog, and confirming it closes the activity.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, null, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(page::isFinishing);
    }

    @Test
    public void fragmentLoadsPageInItsHostAndGoesBack() {
        login();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WebViewFragment().init(PAGE.substring(7), "音乐律动")).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        WebView view = (WebView) host.findViewById(R.id.web_view);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        assertEquals("音乐律动", text(view.getRootView(), R.id.header_tv_title));
        assertTrue(CookieManager.getInstance().getCookie(HOST).contains("Obrolor.CookieName.Token=" + LoginManager.getToken()));

        View back = host.findViewById(R.id.header_btn_return);
        // In the fragment the return button is the back button: hidden without history, shown
        // after a link, and hidden again once back at the first page.
        assertEquals(View.INVISIBLE, back.getVisibility());
        follow(view, PAGE + "&part=2");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        back.performClick();
        assertEquals(View.INVISIBLE, back.getVisibility());

        List<String> answers = askLocation(view);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> answers.contains("http://" + HOST + " false false"));
        shadowOf(view).getWebViewClient().onReceivedError(view, request(false), null);
        assertEquals(View.VISIBLE, view.getVisibility());
        // A main-frame error hides the view and shows a dialog whose positive button reloads the
        // first page and shows the view again.
        shadowOf(view).getWebViewClient().onReceivedError(view, request(true), null);
        assertEquals(View.INVISIBLE, view.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> view.getVisibility() == View.VISIBLE);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());

        // Returning true means the fragment handles the link itself, here by starting
        // WebViewActivity with the new URL rather than loading it in place.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, PAGE + "&part=3"));
        assertEquals(PAGE + "&part=3", awaitStarted(host, WebViewActivity.class).getStringExtra(WebViewActivity.EXTRA_WEB_PAGE_URL));
    }
}
