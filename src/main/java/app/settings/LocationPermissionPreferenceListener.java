/*
 * On click, requests the permissions handed over by the settings fragment with request code 5617,
 * so results reach the fragment under that code. If the system says a rationale should be shown
 * for fine location, a dialog with the why-require message appears first. Its OK button then runs
 * PermissionRequestAction to make the request.
 */
package app.settings;

import android.app.Activity;
import android.os.Build;

import androidx.preference.Preference;

import com.tarks.fastengine.R;

import com.afollestad.materialdialogs.MaterialDialog;

public final class LocationPermissionPreferenceListener implements Preference.OnPreferenceClickListener {
	public final String[] permissions;
	public final GeneralPreferenceFragment fragment;

	public LocationPermissionPreferenceListener(final GeneralPreferenceFragment fragment, final String[] permissions) {
		this.fragment = fragment;
		this.permissions = permissions;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		final GeneralPreferenceFragment fragment = this.fragment;
		final Activity requireActivity = fragment.requireActivity();
		boolean shouldShowRequestPermissionRationale = false;
		// shouldShowRequestPermissionRationale exists from API 23 on. On older versions the flag
		// stays false and the request goes out directly.
		if (Build.VERSION.SDK_INT >= 23) {
			// Only fine location is checked for a rationale, even when the array also holds
			// storage permissions.
			shouldShowRequestPermissionRationale = requireActivity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
		}
		final String[] permissions = this.permissions;
		if (shouldShowRequestPermissionRationale) {
			final MaterialDialog materialDialog = new MaterialDialog(fragment.requireActivity(), MaterialDialog.getDEFAULT_BEHAVIOR());
			materialDialog.message(R.string.dialog_permission_whyrequire, null, null);
			materialDialog.positiveButton(android.R.string.ok, null, new PermissionRequestAction(fragment, permissions));
			materialDialog.show();
		} else {
			fragment.requestPermissions(permissions, 5617);
		}
		return false;
	}
}
