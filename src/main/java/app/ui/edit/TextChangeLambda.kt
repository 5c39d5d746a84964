/*
 * Reads the input field of the captured dialog, ignoring the invoked one, and passes its current
 * text to the callback, using an empty string when the text is null.
 */
package app.ui.edit

import android.widget.EditText
import app.dialog.input.InputDialogHelper
import com.afollestad.materialdialogs.MaterialDialog

class TextChangeLambda(
    private val dialog: MaterialDialog,
    private val callback: (MaterialDialog, CharSequence) -> Unit
) : (MaterialDialog) -> Unit {
    override fun invoke(target: MaterialDialog) {
        val editText: EditText = InputDialogHelper.getInputEditText(dialog)
        val currentText: CharSequence = editText.text ?: ""
        callback(dialog, currentText)
    }
}
