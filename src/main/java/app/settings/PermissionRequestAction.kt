package app.settings

import h2.DialogBuilder

internal class PermissionRequestAction(
        private val activity: GeneralPreferenceFragment,
        private val permissions: Array<String>
) : (DialogBuilder) -> Unit {

    override fun invoke(dialog: DialogBuilder) {
        // Asks the fragment for these permissions with request code 5617.
        activity.requestPermissions(permissions, 5617)
    }
}
