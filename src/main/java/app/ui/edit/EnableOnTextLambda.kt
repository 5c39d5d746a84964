package app.ui.edit

import app.dialog.input.ViewUtils2
import app.packageinfo.PackageInfoHelper
import dialog.DialogBuilder

class EnableOnTextLambda(
    private val dialog: DialogBuilder,
    private val allowEmpty: Boolean,
    private val maxLength: Int?,
    private val waitForPositiveButton: Boolean,
    private val callback: ((DialogBuilder, CharSequence) -> Unit)?
) : (CharSequence) -> Unit {
    override fun invoke(text: CharSequence) {
        val t = dialog

        // With empty input disallowed, action button 1 is enabled only while the text has at least
        // one character.
        if (!allowEmpty) {
            val enableButton = text.length > 0
            val button = ViewUtils2.getActionButton(t, 1)
            button.isEnabled = enableButton
        }

        val maxLength = this.maxLength
        if (maxLength != null) {
            maxLength.toInt()
            PackageInfoHelper.updateState(dialog, allowEmpty)
        }

        // With waitForPositiveButton set, text changes never reach the callback here.
        if (!waitForPositiveButton) {
            callback?.invoke(dialog, text)
        }
    }
}
