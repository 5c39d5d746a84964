/*
 * Builds the general settings screen from the generalpref XML and attaches a click or change
 * listener to each known preference key it finds there, skipping any key the XML lacks. Setup runs
 * only when the fragment is hosted by SettingsActivity. It also checks a permission set that
 * depends on the Android version. Once all of those permissions are granted, it hides the
 * permission request preference and its category. Otherwise it wires the request preference to ask
 * for the same set.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.home.MainDelegate;
import app.home.BackupClickListener;

import com.tarks.fastengine.R;
import com.evlafen.fastengine.provider.SearchProviderStore;
import com.evlafen.fastengine.settings.SettingsActivity;

import java.util.LinkedHashMap;

import androidx.core.content.ContextCompat;
import core.ProviderShortcutClickListener;
import icons.IconLicenseListener;
import net.FeedbackClickListener;
import settingsactions.AboutClickListener;
import settingsactions.NightModeChangeListener;
import settingsactions.RestoreClickListener;

public final class GeneralPreferenceFragment extends PreferenceFragmentCompat {
	/**
	 * Cleared in onDestroyView; nothing in this class adds to it.
	 */
	public final LinkedHashMap cache;
	/**
	 * Created in onCreatePreferences from the hosting activity. It is null until then, and stays
	 * null if the host is not a SettingsActivity.
	 */
	public SearchProviderStore providers;

	public GeneralPreferenceFragment() {
		this.cache = new LinkedHashMap();
	}

	@Override
	public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
		// With any other host, or none, no preferences are loaded and no listeners are attached.
		if (this.getActivity() != null && this.getActivity() instanceof SettingsActivity) {
			final SettingsActivity activity = (SettingsActivity) this.getActivity();
			this.providers = new SearchProviderStore(activity);
			setPreferencesFromResource(R.xml.generalpref, rootKey);
			final String sendFeedbackKey = "send_feedback";
			final String adProKey = "ad_pro";
			final String backupKey = "backup_button";
			final String iconLicenseKey = "iconlicense";
			final String restore_button = "restore_button";
			Preference preference;
			if ((preference = this.findPreference("provider_shortcut")) != null) {
				preference.setOnPreferenceClickListener(new ProviderShortcutClickListener(this));
			}
			if ((preference = this.findPreference(adProKey)) != null) {
				preference.setOnPreferenceClickListener(new MainDelegate(this));
			}
			if ((preference = this.findPreference("osl")) != null) {
				preference.setOnPreferenceClickListener(new LicensePreferenceListener(activity, this));
			}
			final String nightModeKey = "nightMode";
			if ((preference = this.findPreference(nightModeKey)) != null) {
				preference.setOnPreferenceChangeListener(new NightModeChangeListener(this));
			}
			// On API 29 and later only fine location is checked. Below that, the storage read and
			// write permissions are checked as well.
			final boolean atLeastQ = Build.VERSION.SDK_INT >= 29;
			String[] permissions;
			if (atLeastQ) {
				permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
			} else {
				permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};
			}
			final int length = permissions.length;
			int index = 0;
			// Starts at 1 and is ANDed with each result, so one missing permission leaves 0. For
			// example, storage granted but location denied gives 1 & 1 & 0 = 0.
			int granted = 1;
			while (index < length) {
				granted &= ((ContextCompat.checkSelfPermission(this.requireActivity(), permissions[index]) == 0) ? 1 : 0);
				++index;
			}
			if ((preference = this.findPreference("permission_request")) != null) {
				// When all permissions are granted, the preference is hidden and gets no listener.
				// Otherwise clicking it requests the same array that was just checked.
				if (granted != 0) {
					if (preference.isVisible()) {
						// Hide the preference and let its adapter resync.
						preference.setVisible(false);
					}
				} else {
					preference.setOnPreferenceClickListener(new LocationPermissionPreferenceListener(this, permissions));
				}
			}
			// The category is hidden under the same all-granted condition as the preference.
			if ((preference = this.findPreference("permission_request_category")) != null && granted != 0 && preference.isVisible()) {
				// Hide the preference and let its adapter resync.
				preference.setVisible(false);
			}
			if ((preference = this.findPreference(backupKey)) != null) {
				preference.setOnPreferenceClickListener(new BackupClickListener(this));
			}
			if ((preference = this.findPreference(restore_button)) != null) {
				preference.setOnPreferenceClickListener(new RestoreClickListener(this, preference));
			}
			if ((preference = this.findPreference(iconLicenseKey)) != null) {
				preference.setOnPreferenceClickListener(new IconLicenseListener(this));
			}
			if ((preference = this.findPreference(sendFeedbackKey)) != null) {
				preference.setOnPreferenceClickListener(new FeedbackClickListener(this));
			}
			if ((preference = this.findPreference("about")) != null) {
				preference.setOnPreferenceClickListener(new AboutClickListener(this));
			}
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		this.cache.clear();
	}
}
