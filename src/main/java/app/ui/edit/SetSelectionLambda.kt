/*
 * Moves the cursor to the end of the captured text, so "abc" puts it at 3; the length must not
 * exceed the field's text length.
 */
package app.ui.edit

import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog

class SetSelectionLambda(
    private val text: EditText,
    private val sequence: CharSequence
) : (MaterialDialog) -> Unit {
    override fun invoke(target: MaterialDialog) {
        val cursorPosition = sequence.length
        text.setSelection(cursorPosition)
    }
}
