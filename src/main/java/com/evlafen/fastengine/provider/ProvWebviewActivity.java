/*
 * Hosts a browser in which the user opens a site and searches for the word fastengine. A
 * navigation or finished page whose URL contains that word ends the activity. The result carries
 * that URL as the search URL, the URL shown before it as the homepage, and the last page icon as
 * Base64. The WebViewClient overrides and the AdvancedWebView.Listener callbacks both feed
 * handleUrl, which acts only when the launch requestCode is 3030. Back and up cancel with success
 * false; handleUrl and onDestroy empty the shared Handler's queue.
 */
package com.evlafen.fastengine.provider;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.tarks.fastengine.R;
import com.evlafen.fastengine.webview.BasicWebView;

import im.delight.android.webview.AdvancedWebView;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.LinkedHashMap;

import kotlin.text.StringsKt;

public final class ProvWebviewActivity extends AppCompatActivity implements AdvancedWebView.Listener {
    /**
     * Read from the launch intent, 0 if absent. It is also the result code in every setResult call
     * here, and only the value 3030 lets handleUrl finish.
     */
    public int requestCode;
    public boolean loading;
    /**
     * Latest icon from the chrome client, from whichever page sent it. While it is null, handleUrl
     * sends the fixed fallback string.
     */
    public Bitmap pageIcon;
    /**
     * Script that puts fastengine into the focused input and fires Enter keypress, keydown and
     * keyup events. If no key event was cancelled, it submits the enclosing form, unless the
     * submit event or a second keypress is cancelled. It evaluates to "Success#" plus the element
     * id, or to an error text: "No element selected", "Wrong element selected", "Unknown Form", or
     * "Unknown" when the message is missing.
     */
    public final String scriptSource = "(function() {\n\ttry {\n\t\tconst selected = document.activeElement\n    if (selected == null || document.activeElement.tagName.toLowerCase() === \"body\") {\n      throw new Error(\"No element selected\")\n    }\n    if (selected.value === undefined) {\n      throw new Error(\"Wrong element selected\")\n    }\n    selected.value = \"fastengine\"\n    const elementName = selected.id\n    const invokeKeyEvent = function(name) { return selected.dispatchEvent(new KeyboardEvent(name, {keyCode: 13, cancelable:true})) }\n    const tryInvoke = [\n      invokeKeyEvent(\"keypress\"),\n      invokeKeyEvent(\"keydown\"),\n      invokeKeyEvent(\"keyup\")\n    ]\n    if (tryInvoke[0] && tryInvoke[1] && tryInvoke[2]) {\n      if (selected.form != null) {\n        if (selected.form.dispatchEvent(new Event(\"submit\", {bubbles: true, cancelable:true}))) {\n          if (selected.dispatchEvent(new KeyboardEvent('keypress', {keyCode: 13, cancelable:true}))) {\n            selected.form.submit()\n          }\n        }\n        return \"Success#\" + elementName\n      } else {\n        throw new Error(\"Unknown Form\")\n      }\n    } else {\n      return \"Success#\" + elementName\n    }\n  } catch (e) {\n    if (e.message == null) {\n      return \"Unknown\"\n    } else {\n      return e.message\n    }\n\t\t// window.FE.wrongElement(e.message)\n  }\n})();";
    public final LinkedHashMap viewCache = new LinkedHashMap();
    /**
     * Built during activity construction on the main thread, so posted runnables run on the main
     * looper; handleUrl and onDestroy empty its queue.
     */
    public final Handler handler = new Handler();


    @Override
    public final void onCreate(Bundle saved) {
        super.onCreate(saved);
        this.setContentView(R.layout.layout_provweb);
        this.setSupportActionBar((Toolbar) this.findViewCached(R.id.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        // Showing the up arrow routes its taps to onSupportNavigateUp, which cancels.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // registers this activity as the web view's listener with file picker request code 51426
        AdvancedWebView webView = (AdvancedWebView) this.findViewCached(R.id.webview);
        webView.mActivity = new WeakReference<>(this);
        webView.mListener = this;
        webView.mRequestCodeFilePicker = 51426;
        ((FloatingActionButton) this.findViewCached(R.id.fab)).setOnClickListener(new WebviewClickListener(this));
        ((AdvancedWebView) this.findViewCached(R.id.webview)).setWebViewClient(new WebViewClient() {
            // Both overloads pass the currently shown URL as from to handleUrl. Returning true
            // stops the WebView from loading the target, so a matching URL is never opened here,
            // while false lets navigation continue. A null view, URL or request also returns true
            // and blocks that navigation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (view != null && url != null) {
                    return ProvWebviewActivity.this.handleUrl(view.getUrl(), url);
                }

                return true;
            }

            // The request's Uri is turned into a string so the same contains check applies as in
            // the older overload.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (view != null && request != null) {
                    String from = view.getUrl();
                    String to = request.getUrl().toString();
                    return ProvWebviewActivity.this.handleUrl(from, to);
                }

                return true;
            }
        });
        AdvancedWebView target = (AdvancedWebView) this.findViewCached(R.id.webview);
        String url;
        if (this.getIntent().hasExtra("url")) {
            String extraUrl = this.getIntent().getStringExtra("url");
            if (!StringsKt.startsWith(extraUrl, "http", false)) {
                extraUrl = "https://" + extraUrl;
            }

            url = extraUrl;
        } else {
            url = String.format(this.getResources().getString(R.string.searchHelperURL), Arrays.copyOf(new Object[]{"input"}, 1));
        }

        target.loadUrl(url);
        // Defaults to 0, which never equals 3030, so without this extra the activity ends only
        // through back or up.
        this.requestCode = this.getIntent().getIntExtra("requestCode", 0);
        ((AdvancedWebView) this.findViewCached(R.id.webview)).addJavascriptInterface(new JsBridge(), "FE");
        ((AdvancedWebView) this.findViewCached(R.id.webview)).setWebChromeClient(new BasicWebView.BasicWebChromeClient(this) {
            // Keeps only the bitmap. Base64 encoding waits until handleUrl needs it, so icons from
            // pages merely passed through are never encoded.
            @Override
            public void onReceivedIcon(WebView window, Bitmap webIcon) {
                ProvWebviewActivity.this.pageIcon = webIcon;
            }

            // The page title replaces the loading text that onPageStarted puts on the toolbar.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                ((Toolbar) ProvWebviewActivity.this.findViewCached(R.id.toolbar)).setTitle(title);
            }
        });
        // mutate() gives the wrapped drawable its own state, so the tint does not spread to other
        // users of the same drawable resource.
        DrawableCompat.wrap(((FloatingActionButton) this.findViewCached(R.id.fab)).getDrawable()).mutate()
                .setTint(ContextCompat.getColor(this, R.color.fabDrawableColor));
    }

    /**
     * There is no null check, so the layout must contain the webview id. Clearing the handler with
     * null drops every pending message, including ScriptRunnables, so none run against the
     * destroyed view.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        AdvancedWebView webView = (AdvancedWebView) this.findViewCached(R.id.webview);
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

        this.handler.removeCallbacksAndMessages(null);
    }

    // finishes with the homepage, search URL and icon once a search for "fastengine" was made
    public final boolean handleUrl(String from, String to) {
        // Matching is case-sensitive, so a URL containing FastEngine does not count. On a match,
        // pending handler work is cancelled before the result is set.
        if (this.requestCode == 3030 && StringsKt.contains(to, "fastengine", false)) {
            this.handler.removeCallbacksAndMessages(null);
            Intent intent = new Intent();
            intent.putExtra("success", true);
            intent.putExtra("url", to);
            // This is the URL shown when navigation started, not the target, except when called
            // from onPageFinished, where both are the same.
            intent.putExtra("homepage", from);
            Bitmap icon = this.pageIcon;
            String encodedIcon;
            // Without a received icon, the fixed fallback string is sent. Otherwise the bitmap is
            // PNG-compressed and Base64-encoded with default flags.
            if (icon == null) {
                encodedIcon = "iVBORw0KGgoAAAANSUhEUgAAA+gAAABkCAQAAAC/MNJRAAABWklEQVR42u3VQREAAAzCsOHf9HTAJRL6aQ4AqBcJAMDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0CUAAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0AFj1HsQBlME/e2wAAAABJRU5ErkJggg==";
            } else {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                encodedIcon = Base64.encodeToString(stream.toByteArray(), 0);
            }
            intent.putExtra("icon", encodedIcon);
            // The result code is requestCode, 3030 on this path, not RESULT_OK. Returning true
            // also makes shouldOverrideUrlLoading cancel the navigation.
            this.setResult(this.requestCode, intent);
            this.finish();
            return true;
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        ((AdvancedWebView) this.findViewCached(R.id.webview)).onPause();
    }

    /**
     * Back walks the web history first and cancels with success false only when there is none
     * left. If the web view is missing, nothing happens at all.
     */
    @Override
    public final void onBackPressed() {
        AdvancedWebView webView = (AdvancedWebView) this.findViewCached(R.id.webview);
        boolean shouldFinish = false;
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                shouldFinish = false;
            } else {
                shouldFinish = true;
            }
        }

        if (shouldFinish) {
            Intent intent = (new Intent()).putExtra("success", false);
            this.setResult(this.requestCode, intent);
            this.finish();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        AdvancedWebView webView = (AdvancedWebView) this.findViewCached(R.id.webview);
        webView.onResume();

        // Forces the web view visible on each resume, whatever visibility it was left with.
        webView.setVisibility(View.VISIBLE);

    }

    /**
     * The up arrow cancels at once with success false and skips the web history, unlike back.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        Intent intent = (new Intent()).putExtra("success", false);
        this.setResult(this.requestCode, intent);
        this.finish();
        return true;
    }

    /**
     * Listener callback registered through mListener in onCreate. The title stays the loading text
     * until onReceivedTitle supplies the page's own.
     */
    @Override
    public final void onPageStarted(String url) {
        CharSequence title = this.getResources().getString(R.string.loading);
        ((Toolbar) this.findViewCached(R.id.toolbar)).setTitle(title);
        ((Toolbar) this.findViewCached(R.id.toolbar)).setSubtitle(url);
        this.loading = true;
    }

    @Override
    public final void onPageFinished(String url) {
        // The finished URL is checked too, passed as both from and to. This covers pages reached
        // without shouldOverrideUrlLoading, such as the first loadUrl. If it finishes the
        // activity, the subtitle and loading updates below still run.
        this.handleUrl(url, url);
        ((Toolbar) this.findViewCached(R.id.toolbar)).setSubtitle(url);
        this.loading = false;
    }

    /**
     * Downloads, page errors and external page requests are ignored.
     */
    @Override
    public final void onDownloadRequested(String url, String fileName) {
    }

    @Override
    public final void onPageError() {
    }

    @Override
    public final void onExternalPageRequest() {
    }

    /**
     * Same lazy cache as the confirm screen. A non-null view is stored on first lookup; a missing
     * id returns null and is looked up again each time.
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



    /**
     * Holds the activity, FAB and text view through weak references so a queued instance does not
     * keep them alive; elementId names the page element to fill in.
     */
    public static final class ScriptRunnable implements Runnable {
        public final WeakReference<ProvWebviewActivity> activityRef;
        public final String elementId;
        public final WeakReference<FloatingActionButton> fabRef;
        public final WeakReference<TextView> textRef;

        @Override
        public final void run() {
            String elementId = this.elementId;
            ProvWebviewActivity activity = activityRef.get();
            // Runs only while the activity, its root layout and an attached web view still exist;
            // otherwise the runnable does nothing.
            if (activity != null && (CoordinatorLayout) activity.findViewCached(R.id.root_layout) != null
                    && ((AdvancedWebView) activity.findViewCached(R.id.webview)).getParent() != null
                    && (AdvancedWebView) activity.findViewCached(R.id.webview) != null) {
                try {
                    ((AdvancedWebView) activity.findViewCached(R.id.webview)).setVisibility(0);
                    FloatingActionButton fab = this.fabRef.get();
                    if (fab != null) {
                        fab.hide();
                    }

                    String text;
                    // A non-empty id fills that element with fastengine and reports the no-form
                    // message; for example, id q runs document.getElementById("q").value =
                    // "fastengine". An empty id reports that the page is unsupported.
                    if (elementId.length() > 0) {
                        ((AdvancedWebView) activity.findViewCached(R.id.webview)).evaluateJavascript("(function() { document.getElementById(\"" + elementId + "\").value = \"fastengine\" })();", null);
                        text = activity.getResources().getString(R.string.script_result_noform);
                    } else {
                        text = activity.getString(R.string.script_no_support);
                    }

                    // The same message is shown in a dialog and, if the text view is still alive,
                    // copied into it with its right margin set to 0.
                    MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
                    dialog.message(null, text, null);
                    dialog.positiveButton(android.R.string.ok, null, null);
                    dialog.show();
                    TextView textView = this.textRef.get();
                    if (textView != null) {
                        textView.setText(text);
                        ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).rightMargin = 0;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        }

        public ScriptRunnable(WeakReference<ProvWebviewActivity> activityRef, String elementId,
                WeakReference<FloatingActionButton> fabRef, WeakReference<TextView> textRef) {
            this.activityRef = activityRef;
            this.elementId = elementId;
            this.fabRef = fabRef;
            this.textRef = textRef;
        }
    }

    /**
     * Exposed to page scripts as window.FE. wrongElement shows the message, or Unknown for null,
     * in a long snackbar over the web view; success shows a Success toast.
     */
    public final class JsBridge {
        @JavascriptInterface
        public final void wrongElement(String err) {
            Snackbar.make(ProvWebviewActivity.this.findViewCached(R.id.webview), err == null ? "Unknown" : err, Snackbar.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public final void success() {
            Toast.makeText(ProvWebviewActivity.this, "Success", Toast.LENGTH_LONG).show();
        }
    }
}
