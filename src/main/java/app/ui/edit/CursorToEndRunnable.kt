/*
 * Prepares the dialog's text field for typing in one pass; the keyboard is requested through the
 * dialog's window context.
 */
package app.ui.edit

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Focuses the dialog's input field, puts the cursor after its last character and opens the soft
 * keyboard for it.
 */
class CursorToEndRunnable(
    private val editText: EditText,
    private val dialog: MaterialDialog
) : Runnable {
    override fun run() {
        editText.requestFocus()
        // A null text counts as empty, so the cursor then goes to 0.
        editText.setSelection(editText.text?.length ?: 0)
        val imm = dialog.windowContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }
}
