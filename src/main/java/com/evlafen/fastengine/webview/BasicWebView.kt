/*
 * Wraps a WebChromeClient that turns page-driven prompts into MaterialDialog dialogs. JavaScript
 * alert and confirm calls get a dialog built on the WebView's own Activity context, and its
 * buttons confirm or cancel the JsResult the page is waiting on. Geolocation requests get a dialog
 * built on the constructor's context, and its buttons answer the permission callback. The latest
 * geolocation dialog is kept in geoDialog, so that a newer request, or a hide request from the
 * WebView, can cancel it. Console messages keep the default handling.
 */
package com.evlafen.fastengine.webview

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.tarks.fastengine.R

import com.afollestad.materialdialogs.MaterialDialog

class BasicWebView {

    /**
     * Utility WebChromeClient constructor
     * @param context the Context used to build the geolocation permission dialog
     */
    open class BasicWebChromeClient(private val context: Context) : WebChromeClient() {
        /**
         * Holds only the most recent geolocation dialog. It is overwritten on each request and is
         * not reset after cancel, so it may refer to a dialog that is already dismissed.
         */
        var geoDialog: MaterialDialog? = null
        var mFilePathCallback: ValueCallback<Array<Uri>>? = null

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            // Without a view there is no Activity to host a dialog, so the default WebChromeClient
            // behaviour applies.
            if (view == null) return super.onJsAlert(view, url, message, result)

            val c = view.context
            // The view's context must be an Activity or the cast throws; once it is finishing no
            // dialog is shown and the result is cancelled.
            if (!(c as Activity).isFinishing) {
                val dialog = MaterialDialog(c)
                dialog.title(R.string.webview_jsalert_title)
                dialog.message(text = message)
                dialog.positiveButton(android.R.string.ok) { result?.confirm() }
                dialog.negativeButton(android.R.string.cancel) { result?.cancel() }
                dialog.show()
            } else result?.cancel()
            // Returning true tells the WebView that this client handles the prompt. The page stays
            // blocked until confirm or cancel is called on the result, either from a button or
            // from the finishing-Activity branch.
            return true
        }

        /**
         * Same flow as onJsAlert, except the buttons read yes/no. That suits a confirm, whose
         * page-side return value follows whether confirm or cancel is called.
         */
        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            if (view == null) return super.onJsConfirm(view, url, message, result)

            val c = view.context
            if (!(c as Activity).isFinishing) {
                val dialog = MaterialDialog(c)
                dialog.title(R.string.webview_jsalert_title)
                dialog.message(text = message)
                dialog.positiveButton(android.R.string.yes) { result?.confirm() }
                dialog.negativeButton(android.R.string.no) { result?.cancel() }
                dialog.show()
            } else result?.cancel()
            return true
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissions.Callback?
        ) {
            // Cancel any old dialogs first
            geoDialog?.cancel()

            // Unlike the JS dialogs, this one uses the context given to the constructor rather
            // than the WebView's context.
            val dialog = MaterialDialog(this.context)
            dialog.title(R.string.webview_geolocation_req_title)
            dialog.message(
                text = String.format(
                    dialog.context.getString(R.string.webview_geolocation_req_desc),
                    origin
                )
            )
            // Grants access for this origin without asking to retain the decision beyond the
            // current page.
            dialog.positiveButton(android.R.string.yes) {
                callback?.invoke(
                    origin,
                    true,
                    false
                )
            }
            // Denies access and asks to retain the refusal, so the same origin is not prompted
            // again while it is remembered.
            dialog.negativeButton(android.R.string.no) {
                callback?.invoke(
                    origin,
                    false,
                    true
                )
            }
            dialog.show()

            geoDialog = dialog
        }

        override fun onGeolocationPermissionsHidePrompt() {
            geoDialog?.cancel()
        }

        override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
            return super.onConsoleMessage(message)
        }
    }
}
