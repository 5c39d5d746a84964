package com.evlafen.fastengine.provider

import h2.d_2

/**
 * Turns a dialog text result into a plain String callback, ignoring the dialog.
 */
class TextResultCallback(private val callback: (String) -> Unit) :
    (d_2, CharSequence) -> Unit {

    override fun invoke(dialog: d_2, text: CharSequence) {
        return callback(text.toString())
    }
}
