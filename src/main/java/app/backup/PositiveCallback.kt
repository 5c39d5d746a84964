/*
 * Dialog button handler that, when a callback is set, reports a confirmed but unsuccessful result
 * as (true, false).
 */
package app.backup

import com.afollestad.materialdialogs.MaterialDialog

class PositiveCallback(private val callback: ((selectionConfirmed: Boolean, successful: Boolean) -> Unit)?) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        callback?.invoke(true, false)
    }
}
