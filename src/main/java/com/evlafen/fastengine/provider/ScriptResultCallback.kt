/*
 * Interprets the quoted string value received for ProvWebviewActivity's web view. A
 * "Success#<uid>" value schedules ProvWebviewActivity.ScriptRunnable with the uid after 2000 ms
 * and hides the web view. "Unknown Form" shows a dialog and puts the message in the bottom text.
 * The two selection errors map to string resources and any other value is used raw; those three
 * cases end in a long snackbar over the web view.
 */
package com.evlafen.fastengine.provider

import android.view.View
import android.webkit.ValueCallback
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.tarks.fastengine.R
import com.afollestad.materialdialogs.MaterialDialog
import im.delight.android.webview.AdvancedWebView
import java.lang.ref.WeakReference

class ScriptResultCallback(private val activity: ProvWebviewActivity) :
    ValueCallback<String> {

    override fun onReceiveValue(value: String) {
        var msg = value
        var errMsg: String

        if (msg.startsWith("\"Success#")) {
            // The element uid is the text between the "#" and the closing quote.
            val elementId = msg.substring(msg.indexOf("#"), msg.length - 1)
            // For "Success#42" the substring is "#42", and dropping the "#" gives "42"; an empty
            // substring stays "".
            val elementUID = if (elementId.isNotEmpty()) elementId.substring(1) else ""

            // WeakReferences let the activity and views be collected if they go away during the
            // 2-second delay.
            activity.handler.postDelayed(
                ProvWebviewActivity.ScriptRunnable(
                    WeakReference(activity),
                    elementUID,
                    WeakReference(activity.findViewById<FloatingActionButton>(R.id.fab)),
                    WeakReference(activity.findViewById<TextView>(R.id.bottom_howto_text))
                ),
                2000
            )
            // Only the success path hides the web view; the error paths leave it shown.
            activity.findViewById<AdvancedWebView>(R.id.webview).visibility = View.INVISIBLE
            return
        } else if (msg == "\"Unknown Form\"") {
            errMsg = activity.resources.getString(R.string.script_result_noform)

            val builder = MaterialDialog(activity)
            builder.message(text = errMsg)
            builder.positiveButton(android.R.string.ok)
            builder.show()

            activity.findViewById<TextView>(R.id.bottom_howto_text).text = errMsg

            return
        } else if (msg == "\"No element selected\"") {
            errMsg = activity.resources.getString(R.string.script_result_noselect)
        } else if (msg == "\"Wrong element selected\"") {
            errMsg = activity.resources.getString(R.string.script_result_wrongelement)
        } else {
            // Unrecognized values are shown as received, surrounding quotes included.
            errMsg = msg
        }

        Snackbar.make(
            activity.findViewById<AdvancedWebView>(R.id.webview), errMsg,
            Snackbar.LENGTH_LONG
        )
            .show()
    }
}
