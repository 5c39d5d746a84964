/*
 * Robolectric tests that start MainActivity with preset preferences and two search providers, move
 * its view pager to one tab and drive that tab's FEWebview through Robolectric shadows. start()
 * writes the preferences before the activity is built. show() then selects a pager page, runs
 * pending main-looper work, picks up the current FEWebviewFragment and its web view, and completes
 * a simulated page load. follow() imitates a tapped link: it asks the web view client and loads
 * the link by hand when the tab keeps it. loaded() and started() read what was loaded and which
 * activity was launched. The fields activity, tab and web belong to the current activity, so a
 * test that recreates it must call show() again before using them.
 */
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.widget.TextView;


import androidx.core.view.ViewCompat;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import app.settings.AppSettings;

/** The web tab inside the started main screen: a query-form provider (tab 1) and a path-form one (tab 2). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTabTest {
    /**
     * Both end in a slash, so Q + "search?q=..." and P + "search/.../page" give the search URLs of
     * the providers written in start().
     */
    static final String Q = "https://www.example.com/", P = "https://path.example/";
    /**
     * activity, tab and web are replaced whenever show() runs or the test re-reads them after a
     * recreate; controller is set once per test.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    FEWebviewFragment tab;
    FEWebview web;

    @Before
    public void start() {
        Context c = RuntimeEnvironment.getApplication();
        // This is the package's default preference file. commit() writes it synchronously before
        // the activity is built, so MainActivity reads these values when it first starts.
        c.getSharedPreferences(c.getPackageName() + "_preferences", 0).edit()
                .putBoolean("firstUsed", false).putBoolean("startKeyboard", false).putBoolean("useFAB", false).commit();
        // The provider list is lenient JSON, with unquoted names and single quotes. Each searchURL
        // holds the word fastengine where the tests expect the keyword to go: in the q parameter
        // for Q, and as a path segment for P.
        c.getSharedPreferences("search_provider", 0).edit().putString("json", "[{name:Q,homepage:'" + Q
                + "',searchURL:'" + Q + "search?q=fastengine',favicon:''},{name:P,homepage:'" + P
                + "',searchURL:'" + P + "search/fastengine/page',favicon:''}]").commit();
        // setup() takes the activity through create, start, resume and visible, so its pager and
        // tabs exist before show().
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        show(1);
    }

    void show(int position) {
        // Without smooth scrolling the page switches at once; idle(0) then runs whatever the
        // switch posted to the main looper before the current fragment is read.
        activity.webViewPager.setCurrentItem(position, false);
        idle(0);
        tab = (FEWebviewFragment) activity.getCurrentFragment();
        web = tab.getWebview();
        // Runs the client's page-start and page-finish callbacks so the tab sees a completed load;
        // the end of otherHostsOpenAsBrowserTypeSays shows that links stay in the tab while a load
        // is under way.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task due by then. idle(0)
        // runs only what is already due; the longer waits let delayed work finish before the
        // assertions that follow them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A link on the loaded page is followed; a link the tab keeps is loaded. True when the tab does not load it. */
    boolean follow(String url) {
        // The client returns true when the tab handles the link itself, by starting an app or
        // loading a fallback, and false when the web view should load it.
        boolean handed = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, click(url));
        // Calling the client directly loads nothing, so a kept link is loaded here, as a WebView
        // would do after false; loaded() then reports it.
        if (!handed) web.loadUrl(url);
        idle(0);
        return handed;
    }

    /**
     * Builds a tapped top-level link: main frame, with a user gesture, not a redirect, a GET
     * without headers. Only getUrl varies.
     */
    static WebResourceRequest click(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Takes the next launch from Robolectric's queue, or null when there is none. Each call
     * consumes one, so a test calls it once per launch it expects.
     */
    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsHomepageOrSearchUrlOfItsKeyword() {
        assertEquals(Q, loaded());
        Bundle args = new Bundle();
        args.putString("site", P);
        args.putString("searchSite", P + "search/fastengine/page");
        // The keyword is form-encoded before it replaces fastengine. "a b&c" becomes "a+b%26c"
        // (the space as +, the ampersand as %26), giving P + "search/a+b%26c/page".
        args.putString("keyword", "a b&c");
        args.putInt("uniqueID", 9);
        FEWebviewFragment alone = new FEWebviewFragment();
        alone.setArguments(args);
        // commitNow attaches the fragment synchronously, so its web view exists and has loaded
        // when the next line reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, alone).commitNow();
        assertEquals(P + "search/a+b%26c/page", shadowOf(alone.getWebview()).getLastLoadedUrl());
    }

    @Test
    public void handsOtherSchemesToApps() throws Exception {
        assertTrue(follow("tel:123"));
        Intent i = started();
        assertEquals(Intent.ACTION_DIAL + " tel:123", i.getAction() + " " + i.getDataString());
        assertTrue(follow("mailto:a@b.c"));
        i = started();
        assertEquals(Intent.ACTION_VIEW + " mailto:a@b.c", i.getAction() + " " + i.getDataString());

        // An intent: URI for scheme zxing in package com.zx; until the resolve info below is
        // registered, no activity resolves it.
        String app = "intent://scan/#Intent;scheme=zxing;package=com.zx;";
        // With no app for it, an http(s) fallback is percent-decoded and loaded in the tab, and
        // nothing is launched.
        assertTrue(follow(app + "S.browser_fallback_url=https%3A%2F%2Fother.example%2Fx;end"));
        assertEquals("https://other.example/x", loaded());
        assertNull(started());
        assertTrue(follow(app + "S.browser_fallback_url=file%3A%2F%2F%2Fsdcard%2Fa.html;end"));
        assertEquals("https://other.example/x", loaded());
        assertEquals("market://details?id=com.zx", started().getDataString());
        assertTrue(follow(app + "end"));
        assertEquals("market://details?id=com.zx", started().getDataString());

        Intent handled = Intent.parseUri(app + "end", Intent.URI_INTENT_SCHEME);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.zx";
        info.activityInfo.name = "com.zx.Scan";
        // addCategory returns the same intent, so the registered intent carries
        // CATEGORY_BROWSABLE, the category the launched intent is checked for below.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(handled.addCategory(Intent.CATEGORY_BROWSABLE), info);
        // Now that com.zx resolves, the app is launched with the intent's own data, and the
        // fallback y is never loaded.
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
        settings.setBrowserType(AppSettings.BrowserType.EXTERNAL);
        // Same host, the homepage and search results stay in the tab.
        for (String link : new String[]{"https://other.example/b", "http://www.example.com", Q + "search?q=x"}) {
            // Each link is judged against the page shown, so that page is set back to
            // other.example before every one.
            web.loadUrl("https://other.example/a");
            assertFalse(link, follow(link));
        }
        assertNull(started());
        // A third host goes to the outside browser as a plain ACTION_VIEW, without the Custom Tabs
        // session extra.
        assertTrue(follow("https://third.example/"));
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW + " https://third.example/", i.getAction() + " " + i.getDataString());
        assertFalse(i.hasExtra("android.support.customtabs.extra.SESSION"));

        settings.setBrowserType(AppSettings.BrowserType.CUSTOM_TAB);
        assertTrue(follow("https://third.example/"));
        i = started();
        assertEquals("https://third.example/", i.getDataString());
        assertTrue(i.hasExtra("android.support.customtabs.extra.SESSION"));

        // No custom-tab browser: the link stays and later links go to the outside browser.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, starting an unresolvable intent throws
        // ActivityNotFoundException. The tab keeps the link instead of failing.
        assertFalse(follow("https://third.example/"));
        // The change is stored in the settings, so later links go straight to the outside browser.
        assertEquals(AppSettings.BrowserType.EXTERNAL, settings.getBrowserType());
        // While a page loads, links stay in the tab.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/a", null);
        // The client is called directly, not through follow(), so that nothing is loaded; the
        // page-started state set above stays in place.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, click("https://fourth.example/")));
    }

    @Test
    public void followedSearchLinkSetsKeyword() {
        assertFalse(follow(Q + "search?q=cats"));
        assertEquals("cats", activity.searchView.getInputQuery());
        follow(Q);
        assertEquals("", activity.searchView.getInputQuery());
        show(2);
        follow(P + "search/big%20dogs/page");
        // The path segment is percent-decoded (big%20dogs gives "big dogs") and is stored as the
        // tab's keyword too.
        assertEquals("big dogs", activity.searchView.getInputQuery());
        assertEquals("big dogs", tab.getKeyword());
        follow(P + "about");
        // A non-search page of P keeps the keyword, unlike Q's homepage above, which cleared it.
        assertEquals("big dogs", activity.searchView.getInputQuery());
    }

    @Test
    public void reportsThemeColour() {
        // The favicon's light vibrant colour, then the page's meta theme-color (as JSON), colour the app bar.
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The icon is filled with one colour, yet the bar below shows 0xFFF88080, not this fill:
        // the colour is derived from the icon rather than copied.
        icon.eraseColor(0xFFFF8484);
        shadowOf(web).getWebChromeClient().onReceivedIcon(web, icon);
        idle(1000);
        ViewGroup bar = activity.findViewById(R.id.toolbarLayout);
        assertEquals(0xFFF88080, ((ColorDrawable) bar.getBackground()).getColor());
        tab.updateThemeColor("\"#112233\"");
        // The result "null" does not reset the colour set by the line before.
        tab.updateThemeColor("null");
        idle(1000);
        assertEquals(0xFF112233, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void handsDownloadToDownloadManager() {
        // The file name comes from the Content-Disposition header.
        shadowOf(web).getDownloadListener().onDownloadStart(Q + "f.pdf", "ua", "attachment; filename=\"f.pdf\"",
                "application/pdf", 10);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals(Q + "f.pdf", request.getUri().toString());
        assertTrue(request.getDestination().toString().endsWith("/Download/f.pdf"));
    }

    /** Refuses a download whose notification shows on completion, as a download manager may. */
    @Implements(DownloadManager.class)
    public static class RefusingDownloadManager extends ShadowDownloadManager {
        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            // Only this visibility is refused; any other request is enqueued as usual.
            if (shadowOf(request).getNotificationVisibility() == DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) {
                throw new SecurityException("notification visibility");
            }
            return super.enqueue(request);
        }
    }

    @Test
    @Config(shadows = RefusingDownloadManager.class)
    public void refusedDownloadIsEnqueuedAgainWithAPlainNotification() {
        shadowOf(web).getDownloadListener().onDownloadStart(Q + "f.pdf", "ua", "", "application/pdf", 10);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is recorded: the refused first attempt threw before super.enqueue
        // could record it.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE,
                shadowOf(shadowOf(manager).getRequest(0)).getNotificationVisibility());
    }

    @Test
    public void scrollingThePageDownHidesTheBottomBarAndUpShowsIt() {
        View bar = activity.findViewById(R.id.bottomBar);
        // Nested scroll events reach a parent only after startNestedScroll has found one that
        // accepts the vertical axis.
        web.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        web.dispatchNestedScroll(0, 30, 0, 0, null);
        idle(500);
        // 30 pixels consumed downward move the bar down, out of view, by a positive translation.
        assertTrue(bar.getTranslationY() > 0);
        web.dispatchNestedScroll(0, -30, 0, 0, null);
        idle(500);
        assertEquals(0f, bar.getTranslationY(), 0f);
    }

    @Test
    public void keepsPageKeywordAndColourOverRecreateAndDestroysTheOldPage() {
        follow(Q + "search?q=cats");
        tab.updateThemeColor("\"#112233\"");
        FEWebview old = web;
        controller.recreate();
        // The old web view is destroyed rather than carried into the new activity.
        assertTrue(shadowOf(old).wasDestroyCalled());
        activity = controller.get();
        show(1);
        // The new web view got no loadUrl call, so the tab did not load its homepage again after
        // the recreate.
        assertNull(loaded());
        assertEquals("cats", tab.getKeyword());
        // The colour is kept without the JSON quotes it arrived with, and the bar below is
        // coloured again after idling.
        assertEquals("#112233", tab.getColor());
        idle(1000);
        ViewGroup bar = activity.findViewById(R.id.toolbarLayout);
        assertEquals(0xFF112233, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void showsJsDialogs() {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        boolean[] confirmed = new boolean[1];
        // onJsAlert returns true, meaning the tab shows its own dialog and later completes the
        // result, which reports through the receiver.
        assertTrue(chrome.onJsAlert(web, Q, "hello", new JsResult(r -> confirmed[0] = r.getResult())));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.md_text_message);
        assertEquals("hello", message.getText().toString());
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        assertTrue(confirmed[0]);
        // This receiver writes false, so confirmed[0] no longer tells the outcome; wasCancelled
        // below does.
        JsResult result = new JsResult(r -> confirmed[0] = false);
        assertTrue(chrome.onJsConfirm(web, Q, "sure?", result));
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(dialog, WhichButton.NEGATIVE).performClick();
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void swipeSettingDecidesWhenThePagerMayTakeADrag() {
        ShadowViewGroup pager = shadowOf((ViewGroup) activity.webViewPager);
        // Swipe on: a drag goes to the pager only once the page overscrolls sideways.
        drag(MotionEvent.ACTION_DOWN);
        // A touch down makes the web view ask the pager not to intercept.
        assertTrue(pager.getDisallowInterceptTouchEvent());
        // clampedX is true: the horizontal scroll hit the page's side edge.
        web.onOverScrolled(0, 0, true, false);
        drag(MotionEvent.ACTION_MOVE);
        assertFalse(pager.getDisallowInterceptTouchEvent());
        drag(MotionEvent.ACTION_DOWN);
        // Only the vertical scroll is clamped, which does not release the drag to the pager.
        web.onOverScrolled(0, 9, false, true);
        drag(MotionEvent.ACTION_MOVE);
        assertTrue(pager.getDisallowInterceptTouchEvent());
        // Ignoring the page: always to the pager; off: never.
        for (AppSettings.SwipeType type : new AppSettings.SwipeType[]{AppSettings.SwipeType.IGNOREWEB, AppSettings.SwipeType.NO}) {
            tab.getSettings().setEnableSwipe(type);
            // Pausing and resuming the activity makes the tab apply the new setting.
            controller.pause().resume();
            drag(MotionEvent.ACTION_DOWN);
            web.onOverScrolled(0, 0, true, false);
            drag(MotionEvent.ACTION_MOVE);
            // With NO the pager stays blocked even after a sideways overscroll; with IGNOREWEB it
            // is free to intercept.
            assertEquals(type == AppSettings.SwipeType.NO, pager.getDisallowInterceptTouchEvent());
        }
    }

    void drag(int action) {
        // Builds a one-finger event at (10, 10) with zero down and event times; only the action
        // varies.
        web.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }
}
