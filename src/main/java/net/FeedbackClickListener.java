/*
 * Builds an ACTION_SENDTO intent with a mailto URI from string resources. The subject gets the app
 * name and version, and the body gets manufacturer plus model and the Android release. It then
 * shows a chooser.
 */
package net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.preference.Preference;

import app.settings.GeneralPreferenceFragment;

import com.tarks.fastengine.R;

/**
 * The "send_feedback" preference: opens a mail to the feedback address, its subject naming the app
 * version and the body the device, for the user to write the rest.
 */
public final class FeedbackClickListener implements Preference.OnPreferenceClickListener {
	public final GeneralPreferenceFragment fragment;

	public FeedbackClickListener(final GeneralPreferenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		final Context context = this.fragment.requireContext();
		// "?" is what the subject shows when the package lookup fails.
		String version = "?";
		try {
			// Flag 0 asks for no extra package details; only versionName is read.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			// the version stays unknown
		}
		// ACTION_SENDTO with a mailto URI offers only apps that handle mail addresses.
		final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_mail_address)));
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_mail_subject, context.getString(R.string.app_name), version));
		// Manufacturer and model are joined with one space, giving for example "Acme X1" as the
		// first format argument.
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.feedback_mail_body, Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE));
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_feedback)));
		// true tells the preference the click was handled.
		return true;
	}
}
