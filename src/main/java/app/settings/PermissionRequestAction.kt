/*
 * Dialog button action that makes the fragment request the given permissions with request code
 * 5617 and ignores the clicked dialog.
 */
package app.settings

import com.afollestad.materialdialogs.MaterialDialog

internal class PermissionRequestAction(
        private val activity: GeneralPreferenceFragment,
        private val permissions: Array<String>
) : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        activity.requestPermissions(permissions, 5617)
    }
}
