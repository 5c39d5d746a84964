/*
 * Runs on each text change in the input dialog. When empty input is not allowed, the positive
 * button is enabled only for non-empty text. When a max length is set,
 * PackageInfoHelper.updateState gets the dialog and allowEmpty but not the length. The callback
 * fires on every change unless it is meant to wait for the positive button.
 */
package app.ui.edit

import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import app.packageinfo.PackageInfoHelper
import com.afollestad.materialdialogs.MaterialDialog

class EnableOnTextLambda(
    private val dialog: MaterialDialog,
    private val allowEmpty: Boolean,
    private val maxLength: Int?,
    private val waitForPositiveButton: Boolean,
    private val callback: ((MaterialDialog, CharSequence) -> Unit)?
) : (CharSequence) -> Unit {
    override fun invoke(text: CharSequence) {
        if (!allowEmpty) {
            val enableButton = text.length > 0
            val button = dialog.getActionButton(WhichButton.POSITIVE)
            button.isEnabled = enableButton
        }

        if (maxLength != null) {
            PackageInfoHelper.updateState(dialog, allowEmpty)
        }

        if (!waitForPositiveButton) {
            callback?.invoke(dialog, text)
        }
    }
}
