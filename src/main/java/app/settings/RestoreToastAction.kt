/*
 * Restore-finished callback that shows a short toast only when both flags are true, filling the
 * restore_success_toast format with a provider count.
 */
package app.settings

import android.widget.Toast
import androidx.preference.Preference
import com.tarks.fastengine.R

internal class RestoreToastAction(
        private val preference: Preference,
        private val activity: GeneralPreferenceFragment
) : (Boolean, Boolean) -> Unit {

    override fun invoke(direct: Boolean, successful: Boolean) {
        if (direct && successful) {
            val context = preference.context
            val string = context.getString(
                    R.string.restore_success_toast
            )

            // The providers are counted when the callback runs, so the toast shows how many load
            // after the restore.
            val providerCount = activity.providers.loadProviders().size

            Toast.makeText(context, String.format(string, providerCount), Toast.LENGTH_SHORT).show()
        }
    }
}
