/*
 * On each tap, starts the backup picker through BackupManager.Launcher and passes it a fresh
 * RestoreResultHandler built from the slide and its button.
 */
package app.intro

import android.view.View
import app.backup.BackupManager
import com.google.android.material.button.MaterialButton

/**
 * The restore slide's button: lets the user pick a backup, and hands the outcome to the slide's
 * RestoreResultHandler.
 */
class RestoreClickListener(
    private val fragment: RestoreSlideFragment,
    private val restoreButton: MaterialButton
) : View.OnClickListener {
    override fun onClick(v: View?) {
        BackupManager.Launcher.start(
            fragment.requireActivity(),
            RestoreSlideFragment.RestoreResultHandler(fragment, restoreButton)
        )
    }
}
