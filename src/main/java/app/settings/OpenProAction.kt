/*
 * Dialog button action that calls ProUnlocker to open the app's package name plus ".pro", using
 * the constructor dialog's context.
 */
package app.settings

import app.store.ProUnlocker
import com.afollestad.materialdialogs.MaterialDialog

internal class OpenProAction(private val dialog: MaterialDialog) : (MaterialDialog) -> Unit {
    override fun invoke(clicked: MaterialDialog) = Unit.also {
        ProUnlocker.openPackage(dialog.context, "${dialog.context.packageName}.pro")
    }
}
