/*
 * Builds the backup-name dialog on a preference click. The write target is chosen first. A
 * BackupSaveAction holding that choice, a BackupManager and the fragment's providers then becomes
 * the dialog's input callback.
 */
package app.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import app.backup.BackupManager
import app.backup.BackupSaveAction
import app.settings.GeneralPreferenceFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.tarks.fastengine.R

/**
 * The "backup_button" preference: asks a backup name and hands it to BackupSaveAction. Below
 * Android Q with the storage permission the backup is written straight into Documents/FastEngine;
 * otherwise the system document creator is opened (request 7103, written by
 * SettingsActivity.onActivityResult).
 */
class BackupClickListener(private val fragment: GeneralPreferenceFragment) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = fragment.requireActivity()
        // On Android Q and later this is always false; below Q, a missing storage permission also
        // makes it false.
        val writeToFile = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
        val action = BackupSaveAction(writeToFile, BackupManager(activity), fragment.providers, activity, null)
        val dialog = MaterialDialog(activity)
        dialog.title(R.string.backup_dialog_title)
        // The action receives the typed name; with the library's defaults that happens when the
        // positive button is pressed.
        dialog.input(hintRes = R.string.backup_dialog_hint, callback = action)
        dialog.positiveButton(android.R.string.ok)
        dialog.negativeButton(android.R.string.cancel)
        dialog.show()
        // Returning true tells the preference the click was handled.
        return true
    }
}
