package app.settings

import android.widget.Toast
import androidx.preference.Preference
import com.tarks.fastengine.R

internal class RestoreToastAction(
        private val preference: Preference,
        private val activity: GeneralPreferenceFragment
) : (Boolean, Boolean) -> Unit {

    override fun invoke(isAllowed: Boolean, isExternal: Boolean) {
        // Shows the toast only when both flags are true.
        if (isAllowed && isExternal) {
            val context = preference.context
            val string = context.getString(
                    R.string.restore_success_toast
            )

            // The count is read from loadProviders at toast time and formatted into
            // restore_success_toast.
            val bookmarkCount = activity.providers.loadProviders().size

            Toast.makeText(context, String.format(string, bookmarkCount), Toast.LENGTH_SHORT).show()
        }
    }
}
