package app.home

import dialog.DialogBuilder
import unlock.ProUnlocker

class OpenProAppLambda(
    private val dialog: DialogBuilder
) : (DialogBuilder) -> Unit {
    override fun invoke(target: DialogBuilder) {
        // Target package is this app's package name with ".pro" appended.
        ProUnlocker.open(dialog.context, dialog.context.packageName + ".pro")
    }
}
