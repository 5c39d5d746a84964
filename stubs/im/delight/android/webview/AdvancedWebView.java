/*
 * Stand-in for AdvancedWebView (im.delight.android.webview, "Android-AdvancedWebView"), which is
 * not served here. A WebView that keeps the activity and listener it is given and wraps the
 * WebViewClient and WebChromeClient that callers set, so that the listener hears page start,
 * page finish, errors and downloads; it asks the activity for files with its request code and
 * switches geolocation on when asked. Only the members this app uses.
 */
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

public class AdvancedWebView extends WebView {

    /** Listener of the page events of an AdvancedWebView. */
    public interface Listener {
        /** A page started loading. */
        void onPageStarted(String url);

        /** A page finished loading. */
        void onPageFinished(String url);

        /** Loading a page failed. */
        void onPageError();

        /** A download was requested; suggestedFilename is the name guessed for it. */
        void onDownloadRequested(String url, String suggestedFilename);

        /** A page outside the allowed hosts was requested; this stand-in has no host list. */
        void onExternalPageRequest();
    }

    /** Activity that starts the file chooser. */
    public WeakReference<Activity> mActivity;
    /** Listener of page events. */
    public Listener mListener;
    /** Request code of the file chooser. */
    public int mRequestCodeFilePicker = 51426;
    /** Callback of a single-file chooser, given the picked Uri. */
    public ValueCallback<Uri> mFileUploadCallbackFirst;
    /** Callback of the file chooser, given the picked Uris. */
    public ValueCallback<Uri[]> mFileUploadCallbackSecond;

    private WebViewClient customWebViewClient;
    private WebChromeClient customWebChromeClient;
    private boolean geolocationEnabled;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) return;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.setWebViewClient(new ListeningClient());
        super.setWebChromeClient(new ListeningChromeClient());
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            // The listener gets only the URL and a guessed file name, whereas the library's
            // listener is also handed the MIME type, content length, content disposition and user
            // agent.
            if (mListener != null) mListener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType));
        });
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        customWebViewClient = client;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        customWebChromeClient = client;
    }

    public void setGeolocationEnabled(boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
        geolocationEnabled = enabled;
    }

    private class ListeningClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mListener != null) mListener.onPageStarted(url);
            if (customWebViewClient != null) customWebViewClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Reported on every finish, even after an error on the same load; the library's
            // AdvancedWebView skips onPageFinished for a load that has failed.
            if (mListener != null) mListener.onPageFinished(url);
            if (customWebViewClient != null) customWebViewClient.onPageFinished(view, url);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The library passes the error code, description and failing URL to its listener's
            // onPageError, but this stub's onPageError takes none of them.
            if (mListener != null) mListener.onPageError();
            if (customWebViewClient != null) {
                customWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the custom client decides here, and onExternalPageRequest is never called; the
            // library instead blocks loads to hosts outside its permitted list and reports them
            // through that callback.
            return customWebViewClient != null && customWebViewClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return customWebViewClient != null && customWebViewClient.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return customWebViewClient != null ? customWebViewClient.shouldInterceptRequest(view, request) : null;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (customWebViewClient != null) customWebViewClient.onFormResubmission(view, dontResend, resend);
            else super.onFormResubmission(view, dontResend, resend);
        }
    }

    private class ListeningChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                         FileChooserParams params) {
            if (customWebChromeClient != null && customWebChromeClient.onShowFileChooser(view, callback, params)) {
                return true;
            }
            Activity activity = mActivity != null ? mActivity.get() : null;
            if (activity == null) return false;
            if (mFileUploadCallbackSecond != null) mFileUploadCallbackSecond.onReceiveValue(null);
            mFileUploadCallbackSecond = callback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            if (params != null && params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            try {
                activity.startActivityForResult(Intent.createChooser(intent, null), mRequestCodeFilePicker);
            } catch (RuntimeException e) {
                mFileUploadCallbackSecond = null;
                return false;
            }
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (customWebChromeClient != null) {
                customWebChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                callback.invoke(origin, geolocationEnabled, false);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (customWebChromeClient != null) customWebChromeClient.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (customWebChromeClient != null) customWebChromeClient.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (customWebChromeClient != null) customWebChromeClient.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (customWebChromeClient != null) customWebChromeClient.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return customWebChromeClient != null ? customWebChromeClient.onJsAlert(view, url, message, result)
                    : super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return customWebChromeClient != null ? customWebChromeClient.onJsConfirm(view, url, message, result)
                    : super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            return customWebChromeClient != null ? customWebChromeClient.onConsoleMessage(message)
                    : super.onConsoleMessage(message);
        }
    }
}
