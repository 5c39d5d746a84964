/*
 * Turns the preference's new value into an index and sends bad input to the first NightMode
 * constant. It then maps the constant to an AppCompatDelegate default night mode. apply is static
 * and takes the constant directly, so it needs no listener instance.
 */
package settingsactions;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;

import app.settings.AppSettings;
import app.settings.GeneralPreferenceFragment;

/**
 * The "nightMode" list preference: applies the chosen mode at once. The new value is the index of
 * an AppSettings.NightMode constant as a string, the form AppSettings reads.
 */
public final class NightModeChangeListener implements Preference.OnPreferenceChangeListener {
	public final GeneralPreferenceFragment fragment;

	public NightModeChangeListener(final GeneralPreferenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
		// values() returns the constants in declaration order; its length bounds the index check
		// below.
		final AppSettings.NightMode[] modes = AppSettings.NightMode.values();
		int index;
		try {
			// String.valueOf turns a null newValue into "null", which fails to parse and so also
			// gives 0.
			index = Integer.parseInt(String.valueOf(newValue));
		} catch (final NumberFormatException e) {
			// Non-numeric text such as "x" falls back to index 0.
			index = 0;
		}
		// Out-of-range values read as the first constant, as in AppSettings.
		apply((index < 0 || index >= modes.length) ? modes[0] : modes[index]);
		// true lets the preference store the new value.
		return true;
	}

	/** Applies a night mode setting to the whole app. */
	public static void apply(final AppSettings.NightMode mode) {
		// Any constant other than LIGHT and DARK, such as SYSTEM_SETTING, follows the system
		// setting.
		switch (mode) {
			case LIGHT:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				break;
			case DARK:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				break;
			default:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
				break;
		}
	}
}
