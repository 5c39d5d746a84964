/*
 * Click handler that starts ProviderSActivity with an explicit intent built from the settings
 * fragment's context.
 */
package core;

import android.content.Intent;

import androidx.preference.Preference;

import app.settings.GeneralPreferenceFragment;

import com.evlafen.fastengine.settings.ProviderSActivity;

/**
 * The "provider_shortcut" preference: opens the provider list.
 */
public final class ProviderShortcutClickListener implements Preference.OnPreferenceClickListener {
	public final GeneralPreferenceFragment fragment;

	public ProviderShortcutClickListener(final GeneralPreferenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// requireContext throws IllegalStateException when the fragment is not attached to a
		// context.
		this.fragment.startActivity(new Intent(this.fragment.requireContext(), ProviderSActivity.class));
		// Returning true tells the preference the click was handled.
		return true;
	}
}
