package app.ui.edit

import android.widget.EditText
import app.dialog.input.InputDialogHelper
import dialog.DialogBuilder

class TextChangeLambda(
    private val dialog: DialogBuilder,
    private val callback: (DialogBuilder, CharSequence) -> Unit
) : (DialogBuilder) -> Unit {
    override fun invoke(target: DialogBuilder) {
        val editText: EditText = InputDialogHelper.getInputEditText(dialog)
        // A null text is passed on as an empty sequence, so the callback never receives null.
        val currentText: CharSequence = editText.text ?: ""
        callback(dialog, currentText)
    }
}
