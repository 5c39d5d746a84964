package app.settings;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.license.LicenseList;

import attribution.LicenseAttribution;
import attributionlist.AttributionAdapter;

import com.tarks.fastengine.R;
import com.evlafen.fastengine.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

import kotlin.collections.CollectionsKt;

public final class LicensePreferenceListener implements Preference.OnPreferenceClickListener {
	public final SettingsActivity activity;
	public final GeneralPreferenceFragment fragment;

	public LicensePreferenceListener(final SettingsActivity activity, final GeneralPreferenceFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		String string = this.fragment.getString(R.string.opensource_license);
		final TreeSet set = new TreeSet();
		for (final LicenseList.OSLicense license : LicenseList.LICENSES) {
			final String title = license.title;
			final ArrayList list = new ArrayList();
			final ArrayList list2 = new ArrayList();
			list.add(license.copyrightNotice);
			list2.add(license.license.id);
			// Each attribution is wrapped in a one-element list and added to the set.
			set.addAll((Collection) CollectionsKt.listOf(new LicenseAttribution(title, list, list2, license.website)));
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(string);
		builder.setAdapter(new AttributionAdapter(set, R.layout.default_item_attribution, R.layout.default_license_text), null);
		builder.create().show();
		// Returning false reports the click as not handled to the preference framework.
		return false;
	}
}
