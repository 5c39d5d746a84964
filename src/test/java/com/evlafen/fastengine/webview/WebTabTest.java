package com.evlafen.fastengine.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;


import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.evlafen.fastengine.MainActivity;
import com.tarks.fastengine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.settings.AppSettings;

/** The web tab inside the started main screen: a query-form provider (tab 1) and a path-form one (tab 2). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTabTest {
    static final String Q = "https://www.example.com/", P = "https://path.example/";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    FEWebviewFragment tab;
    FEWebview web;

    @Before
    public void start() {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences(c.getPackageName() + "_preferences", 0).edit()
                .putBoolean("firstUsed", false).putBoolean("startKeyboard", false).commit();
        c.getSharedPreferences("search_provider", 0).edit().putString("json", "[{name:Q,homepage:'" + Q
                + "',searchURL:'" + Q + "search?q=fastengine',favicon:''},{name:P,homepage:'" + P
                + "',searchURL:'" + P + "search/fastengine/page',favicon:''}]").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        show(1);
    }

    void show(int position) {
        activity.webViewPager.setCurrentItem(position, false);
        idle(0);
        tab = (FEWebviewFragment) activity.getCurrentFragment();
        web = tab.getWebview();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The current page finishes loading, then a link on it is followed; true when the tab does not load it. */
    boolean follow(String url) {
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsHomepageThenSearchUrlWithKeyword() {
        assertEquals(Q, loaded());
        activity.keyword = "a b&c";
        show(2);
        assertEquals(P + "search/a+b%26c/page", loaded());
    }

    @Test
    public void handsOtherSchemesToApps() throws Exception {
        assertTrue(follow("tel:123"));
        Intent i = started();
        assertEquals(Intent.ACTION_DIAL + " tel:123", i.getAction() + " " + i.getDataString());
        assertTrue(follow("mailto:a@b.c"));
        i = started();
        assertEquals(Intent.ACTION_VIEW + " mailto:a@b.c", i.getAction() + " " + i.getDataString());

        String app = "intent://scan/#Intent;scheme=zxing;package=com.zx;";
        assertTrue(follow(app + "S.browser_fallback_url=https%3A%2F%2Fother.example%2Fx;end"));
        assertEquals("https://other.example/x", loaded());
        assertNull(started());
        assertTrue(follow(app + "end"));
        assertEquals("market://details?id=com.zx", started().getDataString());

        Intent handled = Intent.parseUri(app + "end", Intent.URI_INTENT_SCHEME);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.zx";
        info.activityInfo.name = "com.zx.Scan";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(handled.addCategory(Intent.CATEGORY_BROWSABLE), info);
        assertTrue(follow(app + "S.browser_fallback_url=https%3A%2F%2Fother.example%2Fy;end"));
        i = started();
        assertEquals("zxing://scan/", i.getDataString());
        assertTrue(i.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://other.example/x", loaded());
    }

    @Test
    public void otherHostsOpenAsBrowserTypeSays() {
        AppSettings settings = tab.getSettings();
        assertFalse(follow("https://other.example/a"));
        web.loadUrl("https://other.example/a");
        settings.setBrowserType(AppSettings.BrowserType.EXTERNAL);
        // Same host, the homepage and search results stay in the tab.
        assertFalse(follow("https://other.example/b?q=1"));
        assertFalse(follow("http://www.example.com"));
        assertFalse(follow(Q + "search?q=x"));
        assertNull(started());
        assertTrue(follow("https://third.example/"));
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW + " https://third.example/", i.getAction() + " " + i.getDataString());
        assertFalse(i.hasExtra("android.support.customtabs.extra.SESSION"));

        settings.setBrowserType(AppSettings.BrowserType.CUSTOM_TAB);
        assertTrue(follow("https://third.example/"));
        i = started();
        assertEquals("https://third.example/", i.getDataString());
        assertTrue(i.hasExtra("android.support.customtabs.extra.SESSION"));

        // While a page loads, links stay in the tab.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/a", null);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://third.example/"));

        // No custom-tab browser: the link stays and later links go to the outside browser.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(follow("https://third.example/"));
        assertEquals(AppSettings.BrowserType.EXTERNAL, settings.getBrowserType());
    }

    @Test
    public void followedSearchLinkSetsKeyword() {
        assertFalse(follow(Q + "search?q=cats"));
        assertEquals("cats", activity.searchView.getInputQuery());
        follow(Q);
        assertEquals("", activity.searchView.getInputQuery());
        show(2);
        follow(P + "search/big%20dogs/page");
        assertEquals("big dogs", activity.searchView.getInputQuery());
        assertEquals("big dogs", tab.getKeyword());
        follow(P + "about");
        assertEquals("big dogs", activity.searchView.getInputQuery());
    }

    @Test
    public void reportsThemeColour() {
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0xFFFF0000);
        shadowOf(web).getWebChromeClient().onReceivedIcon(web, icon);
        idle(1000);
        ViewGroup bar = activity.findViewById(R.id.toolbarLayout);
        assertEquals(0xFFFF0000, ((ColorDrawable) bar.getBackground()).getColor());
        // The page's meta theme-color arrives as JSON; "null" keeps the colour.
        tab.updateThemeColor("\"#112233\"");
        tab.updateThemeColor("null");
        idle(1000);
        assertEquals("#112233", tab.getColor());
        assertEquals(0xFF112233, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void handsDownloadToDownloadManager() {
        shadowOf(web).getDownloadListener().onDownloadStart(Q + "f.pdf", "ua", "attachment; filename=\"f.pdf\"",
                "application/pdf", 10);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void keepsKeywordAndColourOverRecreate() {
        follow(Q + "search?q=cats");
        tab.updateThemeColor("\"#112233\"");
        controller.recreate();
        activity = controller.get();
        show(1);
        assertEquals("cats", tab.getKeyword());
        assertEquals("#112233", tab.getColor());
        System.out.println("after restore: " + loaded());
    }

    @Test
    public void showsJsDialogs() {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        int[] results = new int[2];
        assertTrue(chrome.onJsAlert(web, Q, "hello", new JsResult(r -> results[0] = r.getResult() ? 1 : 2)));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        assertTrue(chrome.onJsConfirm(web, Q, "sure?", new JsResult(r -> results[1] = r.getResult() ? 1 : 2)));
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(dialog, WhichButton.NEGATIVE).performClick();
        assertArrayEquals(new int[]{1, 2}, results);
    }
}
