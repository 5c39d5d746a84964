package app.settings

import a7.ProUnlocker
import h2.DialogBuilder

internal class OpenProAction(private val dialog: DialogBuilder) : (DialogBuilder) -> Unit {
    override fun invoke(clicked: DialogBuilder) = Unit.also {
        // Opens the package named as this app's package plus ".pro".
        ProUnlocker.openPackage(dialog.context, "${dialog.context.packageName}.pro")
    }
}
