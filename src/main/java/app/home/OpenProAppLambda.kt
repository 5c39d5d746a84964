/*
 * When invoked, opens the package named after the app's own package plus ".pro", using the
 * captured dialog's context rather than the invoked one.
 */
package app.home

import app.store.ProUnlocker
import com.afollestad.materialdialogs.MaterialDialog

class OpenProAppLambda(
    private val dialog: MaterialDialog
) : (MaterialDialog) -> Unit {
    override fun invoke(target: MaterialDialog) {
        // For a package name "a.b" the opened package is "a.b.pro".
        ProUnlocker.openPackage(dialog.context, dialog.context.packageName + ".pro")
    }
}
