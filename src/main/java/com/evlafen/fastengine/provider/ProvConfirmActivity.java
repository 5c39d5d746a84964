/*
 * Shows a confirmation screen that previews a search provider's homepage and search URL in two
 * touch-blocked web views, collecting a page icon as Base64 text while they load. onCreate builds
 * providerInfo from the launching intent's extras and attaches web view and chrome clients that
 * rewrite its icon field. It then loads both pages. finishWithResult sends the caller either the
 * provider's URLs and icon or the original item UID. The lifecycle methods forward pause, resume
 * and destroy to both web views, and every view lookup goes through findViewCached.
 */
package com.evlafen.fastengine.provider;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.tarks.fastengine.R;
import com.evlafen.fastengine.webview.BasicWebView;
import com.evlafen.fastengine.webview.BasicWebViewClient;

import im.delight.android.webview.AdvancedWebView;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;

import app.home.ClickHandler;
import com.evlafen.fastengine.provider.SearchProviderStore.SearchProvider;

public final class ProvConfirmActivity extends AppCompatActivity {
    /**
     * Provider being confirmed; the icon callbacks reassign it to the result of copy(), so read it
     * fresh instead of holding on to an earlier reference.
     */
    public SearchProvider providerInfo;
    public boolean pending;
    /**
     * Taken from the itemUID extra, or -1 when absent; it is sent back only on the cancel path of
     * finishWithResult.
     */
    public int itemUid = -1;
    public boolean iconLoaded;
    /**
     * Maps boxed layout resource ids to views already found; filled lazily by findViewCached.
     */
    public final LinkedHashMap viewCache = new LinkedHashMap();


    @Override
    public final void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.layout_provchoose);
        // The three extras become the provider's homepage, search URL and icon. The name is an
        // empty string, and every later copy() call passes it through unchanged.
        String homepage = this.getIntent().getStringExtra("provurl");
        String searchUrl = this.getIntent().getStringExtra("provsearchu");
        String icon = this.getIntent().getStringExtra("provfavicon");
        this.providerInfo = new SearchProvider("", homepage, searchUrl, icon);
        this.itemUid = this.getIntent().getIntExtra("itemUID", -1);
        ((AdvancedWebView) this.findViewCached(R.id.homepageWeb)).setWebViewClient(new BasicWebViewClient() {
            // A non-null favicon here is the icon the WebView already holds for this page. It
            // enables the yes button and is stored as Base64 PNG; this is the only place the
            // button is enabled.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (favicon != null) {
                    ((MaterialButton) ProvConfirmActivity.this.findViewCached(R.id.yes_button)).setEnabled(true);
                    ProvConfirmActivity.this.iconLoaded = true;
                    SearchProvider info = ProvConfirmActivity.this.providerInfo;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    int flags = 0;
                    // PNG is lossless, so the quality of 100 is ignored; flags 0 is
                    // Base64.DEFAULT, which wraps the output into lines.
                    favicon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    // keeps the first three fields and replaces only the icon
                    ProvConfirmActivity.this.providerInfo = info.copy(info.name, info.homepage, info.searchUrl, Base64.encodeToString(bytes, flags));
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        ((AdvancedWebView) this.findViewCached(R.id.homepageWeb)).setWebChromeClient(new BasicWebView.BasicWebChromeClient(this) {
            // Runs for every icon report, including a null bitmap, which stores the fixed fallback
            // string and so can overwrite a real icon saved earlier. Both chrome clients and
            // onPageStarted write the same providerInfo field, so the icon from whichever callback
            // runs last is the one returned.
            @Override
            public void onReceivedIcon(WebView window, Bitmap webIcon) {
                super.onReceivedIcon(window, webIcon);
                ProvConfirmActivity.this.iconLoaded = true;
                String encodedIcon = "iVBORw0KGgoAAAANSUhEUgAAA+gAAABkCAQAAAC/MNJRAAABWklEQVR42u3VQREAAAzCsOHf9HTAJRL6aQ4AqBcJAMDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0CUAAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0AFj1HsQBlME/e2wAAAABJRU5ErkJggg==";
                if (webIcon != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    int flags = 0;
                    webIcon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    encodedIcon = Base64.encodeToString(bytes, flags);
                }

                SearchProvider info = ProvConfirmActivity.this.providerInfo;
                ProvConfirmActivity.this.providerInfo = info.copy(info.name, info.homepage, info.searchUrl, encodedIcon);
            }


        });
        ((AdvancedWebView) this.findViewCached(R.id.searchWeb)).setWebViewClient(new BasicWebViewClient());
        ((AdvancedWebView) this.findViewCached(R.id.searchWeb)).setWebChromeClient(new BasicWebView.BasicWebChromeClient(this) {
            // Same handling as the homepage preview, writing into the same providerInfo, so the
            // search page's icon can replace the homepage's.
            @Override
            public void onReceivedIcon(WebView window, Bitmap webIcon) {
                super.onReceivedIcon(window, webIcon);
                ProvConfirmActivity.this.iconLoaded = true;
                String encodedIcon = "iVBORw0KGgoAAAANSUhEUgAAA+gAAABkCAQAAAC/MNJRAAABWklEQVR42u3VQREAAAzCsOHf9HTAJRL6aQ4AqBcJAMDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0CUAAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0AFj1HsQBlME/e2wAAAABJRU5ErkJggg==";
                if (webIcon != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    int flags = 0;
                    webIcon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    encodedIcon = Base64.encodeToString(bytes, flags);
                }

                SearchProvider info = ProvConfirmActivity.this.providerInfo;
                ProvConfirmActivity.this.providerInfo = info.copy(info.name, info.homepage, info.searchUrl, encodedIcon);
            }
        });
        // One shared listener consumes all touches on both previews, making them view-only. The
        // clients above are attached before the loadUrl calls below, so the first page load
        // already reports to them.
        ConsumeTouchListener touchListener = new ConsumeTouchListener();
        AdvancedWebView webView = (AdvancedWebView) this.findViewCached(R.id.searchWeb);
        webView.setOnTouchListener(touchListener);
        webView = (AdvancedWebView) this.findViewCached(R.id.homepageWeb);
        webView.setOnTouchListener(touchListener);
        ((AdvancedWebView) this.findViewCached(R.id.homepageWeb)).loadUrl(this.providerInfo.homepage);
        ((AdvancedWebView) this.findViewCached(R.id.searchWeb)).loadUrl(this.providerInfo.searchUrl);
        ((MaterialButton) this.findViewCached(R.id.yes_button)).setOnClickListener(new ClickHandler(1, this));
        ((MaterialButton) this.findViewCached(R.id.no_button)).setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Pauses both previews. The null checks cover a layout without one of the web views, because
     * findViewCached returns null for a missing id.
     */
    @Override
    public final void onPause() {
        super.onPause();
        AdvancedWebView webView = (AdvancedWebView) this.findViewCached(R.id.homepageWeb);
        if (webView != null) {
            webView.onPause();
        }

        webView = (AdvancedWebView) this.findViewCached(R.id.searchWeb);
        if (webView != null) {
            webView.onPause();
        }

    }

    /**
     * Back is ignored, so the screen closes only through calls such as finishWithResult from the
     * no button.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        AdvancedWebView webView = (AdvancedWebView) this.findViewCached(R.id.homepageWeb);
        if (webView != null) {
            webView.onResume();
        }

        webView = (AdvancedWebView) this.findViewCached(R.id.searchWeb);
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Each web view is detached from its parent and cleared before destroy(). Those steps sit in
     * their own try blocks so a failure still reaches destroy(); for example, a view with no
     * parent gives a null group, and removeView then throws.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        AdvancedWebView webView = (AdvancedWebView) this.findViewCached(R.id.homepageWeb);
        if (webView != null) {
            try {
                ViewParent parent = webView.getParent();
                ViewGroup group = (ViewGroup) parent;
                group.removeView(webView);
            } catch (Exception ignored) {
            }

            try {
                webView.removeAllViews();
            } catch (Exception ignored) {
            }

            webView.destroy();
        }

        webView = (AdvancedWebView) this.findViewCached(R.id.searchWeb);
        if (webView != null) {
            try {
                ViewParent parent = webView.getParent();
                ViewGroup group = (ViewGroup) parent;
                group.removeView(webView);
            } catch (Exception ignored) {
            }

            try {
                webView.removeAllViews();
            } catch (Exception ignored) {
            }

            webView.destroy();
        }

    }

    /**
     * On success it returns success true, the search URL under url, the homepage and the Base64
     * icon. Otherwise it returns success false and itemUID, which is -1 when the launch intent had
     * none. The result code is 7128 in both cases, so callers tell the outcomes apart by the
     * success extra.
     */
    public final void finishWithResult(boolean isSuccess) {
        Intent intent = isSuccess ? (new Intent()).putExtra("success", true).putExtra("url", this.providerInfo.searchUrl).putExtra("homepage", this.providerInfo.homepage).putExtra("icon", this.providerInfo.favicon) : (new Intent()).putExtra("success", false).putExtra("itemUID", this.itemUid);
        Intent result = intent;
        this.setResult(7128, result);
        this.finish();
    }

    /**
     * Looks the id up in viewCache first and falls back to findViewById, caching only non-null
     * views. A missing id returns null and is searched again on every call. Entries are never
     * removed, so a view found once keeps being returned for its id.
     */
    public final View findViewCached(int resid) {
        LinkedHashMap cache = this.viewCache;
        Integer key = resid;
        View cached = (View) cache.get(key);
        View buffer = cached;
        if (cached == null) {
            View targetView = this.findViewById(resid);
            if (targetView != null) {
                this.viewCache.put(key, targetView);
                buffer = targetView;
            } else {
                buffer = null;
            }
        }

        return buffer;
    }
}
