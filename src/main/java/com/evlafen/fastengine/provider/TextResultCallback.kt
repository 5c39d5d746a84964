/*
 * Adapts a plain String callback to the dialog's (MaterialDialog, CharSequence) input callback by
 * passing the text on as a String.
 */
package com.evlafen.fastengine.provider

import com.afollestad.materialdialogs.MaterialDialog

class TextResultCallback(private val callback: (String) -> Unit) :
    (MaterialDialog, CharSequence) -> Unit {

    override fun invoke(dialog: MaterialDialog, text: CharSequence) {
        return callback(text.toString())
    }
}
