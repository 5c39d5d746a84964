/*
 * Click handler that opens a Material Dialogs dialog in the fragment's activity, titled with the
 * icon license string, filled by an IconLicenseAdapter over IconLicenseAdapter.icons, with an OK
 * button.
 */
package icons

import androidx.preference.Preference
import app.license.IconLicenseAdapter
import app.settings.GeneralPreferenceFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.customListAdapter
import com.tarks.fastengine.R

/**
 * The "iconlicense" preference: lists the bundled icons with their credits.
 */
class IconLicenseListener(private val fragment: GeneralPreferenceFragment) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        // requireActivity throws when the fragment is not attached to an activity.
        val dialog = MaterialDialog(fragment.requireActivity())
        dialog.title(R.string.icon_license)
        dialog.customListAdapter(IconLicenseAdapter(IconLicenseAdapter.icons))
        dialog.positiveButton(android.R.string.ok)
        dialog.show()
        // true tells the preference the click was handled.
        return true
    }
}
