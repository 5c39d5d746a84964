/*
 * Extends WebViewClient so that navigation stays inside the WebView, a form resubmission is
 * decided by the user through a dialog, and a load error is reported as a short Snackbar on the
 * WebView. The resubmission and error handlers are final, so subclasses cannot replace them.
 */
package com.evlafen.fastengine.webview

import android.os.Message
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.android.material.snackbar.Snackbar
import com.tarks.fastengine.R

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Basic WebViewClient utility that redirects in-app to opened URLs
 */
open class BasicWebViewClient : WebViewClient() {
    /**
     * Returning false lets the WebView load the requested URL itself instead of handing it to
     * another app.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return false
    }

    /**
     * Older string-based overload kept with the same result, for platform versions that call it
     * instead of the request-based one.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
    }

    final override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        // With no view, neither message is sent, so the pending resubmission is never answered.
        if (view == null) return

        val dialog = MaterialDialog(view.context)
        dialog.title(R.string.webview_form_resubmission_title)
        dialog.message(R.string.webview_form_resubmission_desc)
        // Each button dispatches exactly one of the two messages WebView supplied. Yes resends the
        // form data and no abandons it.
        dialog.positiveButton(android.R.string.yes) { resend?.sendToTarget() }
        dialog.negativeButton(android.R.string.no) { dontResend?.sendToTarget() }
        dialog.show()
    }

    @Suppress("DEPRECATION")
    final override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        if (view == null) return

        val context = view.context

        // Five error codes have their own text. Any other code, such as ERROR_FILE_NOT_FOUND,
        // falls to the generic string with the numeric code formatted into it.
        val errorDesc = when (errorCode) {
            WebViewClient.ERROR_TIMEOUT -> context.getString(R.string.webview_error_timeout)
            WebViewClient.ERROR_TOO_MANY_REQUESTS -> context.getString(R.string.webview_error_toomanyreq)
            WebViewClient.ERROR_BAD_URL -> context.getString(R.string.webview_error_badurl)
            WebViewClient.ERROR_CONNECT -> context.getString(R.string.webview_error_connect)
            WebViewClient.ERROR_REDIRECT_LOOP -> context.getString(R.string.webview_error_redirectloop)
            else -> String.format(context.getString(R.string.webview_error_unknown), errorCode)
        }

        if (context != null) {
            try {
                // Snackbar.make throws IllegalArgumentException when it finds no suitable parent
                // view for the WebView. The error is then only logged and the user sees nothing.
                Snackbar.make(view, errorDesc, Snackbar.LENGTH_SHORT).show()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }
}
