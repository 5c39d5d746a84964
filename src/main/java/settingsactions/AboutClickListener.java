/*
 * Click handler that starts InfoActivity with an explicit intent built from the settings
 * fragment's context.
 */
package settingsactions;

import android.content.Intent;

import androidx.preference.Preference;

import app.settings.GeneralPreferenceFragment;

import com.evlafen.fastengine.settings.InfoActivity;

/**
 * The "about" preference: opens InfoActivity.
 */
public final class AboutClickListener implements Preference.OnPreferenceClickListener {
	public final GeneralPreferenceFragment fragment;

	public AboutClickListener(final GeneralPreferenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// requireContext throws IllegalStateException when the fragment is not attached.
		this.fragment.startActivity(new Intent(this.fragment.requireContext(), InfoActivity.class));
		// true tells the preference the click was handled.
		return true;
	}
}
