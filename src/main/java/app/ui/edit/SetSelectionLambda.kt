package app.ui.edit

import android.widget.EditText
import dialog.DialogBuilder

class SetSelectionLambda(
    private val text: EditText,
    private val sequence: CharSequence
) : (DialogBuilder) -> Unit {
    override fun invoke(target: DialogBuilder) {
        // Using the full length puts the cursor after the last character.
        val cursorPosition = sequence.length
        text.setSelection(cursorPosition)
    }
}
