/*
 * Posts a CursorToEndRunnable onto the input field's message queue, so it runs later on the UI
 * thread rather than during this call.
 */
package app.ui.edit

import android.widget.EditText
import app.dialog.input.InputDialogHelper
import com.afollestad.materialdialogs.MaterialDialog

class ViewPostLambda(
    private val dialog: MaterialDialog
) : (MaterialDialog) -> Unit {
    override fun invoke(target: MaterialDialog) {
        val editText: EditText = InputDialogHelper.getInputEditText(dialog)
        editText.post(CursorToEndRunnable(editText, dialog))
    }
}
