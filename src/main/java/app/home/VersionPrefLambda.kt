/*
 * Implements the checkbox callback for hiding the ad. A checked box stores the installed
 * versionCode under the hide-ad preference key and hides the ad container. An unchecked box stores
 * 0 and shows the container again.
 */
package app.home

import android.view.View
import android.widget.RelativeLayout
import app.settings.AppSettings
import com.afollestad.materialdialogs.MaterialDialog

class VersionPrefLambda(
    private val preferencesHolder: AppSettings,
    private val hostView: MaterialDialog,
    private val adLayout: RelativeLayout
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        val adContainer: View = adLayout
        val prefs: AppSettings = preferencesHolder

        if (checked) {
            // The dialog serves only as a source of context; with versionCode 42, 42 is stored.
            val currentVersion = hostView.context.packageManager
                .getPackageInfo(hostView.context.packageName, 0)
                .versionCode
            prefs.editor.putInt(
                prefs.hideAdVersionPref.key,
                currentVersion
            ).apply()
            adContainer.visibility = View.GONE
        } else {
            prefs.editor.putInt(
                prefs.hideAdVersionPref.key,
                0
            ).apply()
            adContainer.visibility = View.VISIBLE
        }
    }
}
