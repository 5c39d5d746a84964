/*
 * Click handler that starts BackupManager.Launcher with the fragment's activity and a
 * RestoreToastAction built from the stored preference and fragment.
 */
package settingsactions

import androidx.preference.Preference
import app.backup.BackupManager
import app.settings.GeneralPreferenceFragment
import app.settings.RestoreToastAction

/**
 * The "restore_button" preference: lets the user pick a backup through BackupManager.Launcher.
 * RestoreToastAction reports a direct restore; a restore through the system picker is reported
 * by SettingsActivity.onActivityResult.
 */
class RestoreClickListener(
        private val fragment: GeneralPreferenceFragment,
        private val preference: Preference
) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(clicked: Preference): Boolean {
        // The preference passed on is the one given at construction, not the clicked argument.
        BackupManager.Launcher.start(fragment.requireActivity(), RestoreToastAction(preference, fragment))
        // true tells the preference the click was handled.
        return true
    }
}
