package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.home.MainDelegate;
import app.home.TabPageListener;

import com.tarks.fastengine.R;
import com.evlafen.fastengine.provider.SearchProviderStore;
import com.evlafen.fastengine.settings.SettingsActivity;

import java.util.LinkedHashMap;

import compat.ContextColors;
import core.BottomMenuListener;
import icons.IconLicenseListener;
import net.HttpClientHolder;
import prefinflate.PreferenceXmlInflater;
import settingsactions.AboutClickListener;
import settingsactions.NightModeChangeListener;
import settingsactions.RestoreClickListener;
import text.StringBuilders;

/**
 * Inflates generalpref and attaches listeners by preference key. A key missing from the XML gives
 * a null lookup, and that preference is skipped.
 */
public final class GeneralPreferenceFragment extends androidx.preference.b_2 {
	public final LinkedHashMap cache;
	public SearchProviderStore providers;

	public GeneralPreferenceFragment() {
		this.cache = new LinkedHashMap();
	}

	@Override
	public final void f(final String rootKey) {
		// This only runs when hosted by SettingsActivity. Under any other host the method does
		// nothing.
		if (this.getActivity() != null && this.getActivity() instanceof SettingsActivity) {
			final SettingsActivity activity = (SettingsActivity) this.getActivity();
			new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "FastEngine");
			new java.io.File(Environment.getExternalStorageDirectory().getAbsolutePath() + java.io.File.separator + "fastengine");
			this.providers = new SearchProviderStore(activity);
			final androidx.preference.e_2 u = this.u;
			if (u == null) {
				throw new RuntimeException("This should be called after super.onCreate.");
			}
			final Context requireContext = this.requireContext();
			u.e = true;
			final PreferenceXmlInflater inflater = new PreferenceXmlInflater(requireContext, u);
			final XmlResourceParser xml = requireContext.getResources().getXml(R.xml.generalpref);
			final PreferenceGroup group;
			try {
				group = inflater.inflate(xml);
			} finally {
				// Closing in finally releases the parser even when inflation throws.
				xml.close();
			}
			Preference root = (PreferenceScreen) group;
			root.m(u);
			final SharedPreferences.Editor editor = u.d;
			if (editor != null) {
				editor.apply();
			}
			u.e = false;
			// With a rootKey, the screen under that key becomes the root. A missing key yields
			// null, which fails instanceof, so it throws just like a key that names a non-screen
			// preference.
			if (rootKey != null) {
				root = ((PreferenceScreen) group).z(rootKey);
				if (!(root instanceof PreferenceScreen)) {
					throw new IllegalArgumentException(StringBuilders.concat("Preference object with key ", rootKey, " is not a PreferenceScreen"));
				}
			}
			final PreferenceScreen preferenceScreen = (PreferenceScreen) root;
			final androidx.preference.e_2 u2 = this.u;
			final PreferenceGroup g = u2.g;
			int changed = 0;
			// The screen is replaced only when it differs from the current one, and only a
			// replaced, non-null screen schedules work.
			if (preferenceScreen != g) {
				if (g != null) {
					g.p();
				}
				u2.g = preferenceScreen;
				changed = 1;
			}
			if (changed != 0 && preferenceScreen != null) {
				this.w = true;
				if (this.x) {
					final Handler handler = this.z;
					// Posting only when no message 1 is pending keeps repeated calls from queueing
					// duplicates.
					if (!handler.hasMessages(1)) {
						handler.obtainMessage(1).sendToTarget();
					}
				}
			}
			final String sendFeedbackKey = "send_feedback";
			final String adProKey = "ad_pro";
			final String backupKey = "backup_button";
			final String iconLicenseKey = "iconlicense";
			final String restore_button = "restore_button";
			Preference preference;
			if ((preference = this.a("provider_shortcut")) != null) {
				preference.y = new BottomMenuListener(this);
			}
			if ((preference = this.a(adProKey)) != null) {
				preference.y = new MainDelegate(this);
			}
			if ((preference = this.a("osl")) != null) {
				preference.y = new LicensePreferenceListener(activity, this);
			}
			final String nightModeKey = "nightMode";
			if ((preference = this.a(nightModeKey)) != null) {
				preference.x = new NightModeChangeListener(this);
			}
			// From API 29 only fine location is requested. Older platforms also request both
			// storage permissions.
			final boolean atLeastQ = Build.VERSION.SDK_INT >= 29;
			String[] permissions;
			if (atLeastQ) {
				permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
			} else {
				permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};
			}
			final int length = permissions.length;
			int index = 0;
			// granted starts at 1 and is ANDed once per permission, so it stays 1 only if every
			// check returns 0 (PERMISSION_GRANTED). For example, storage granted but location
			// denied gives 1 & 1 & 0 = 0. An empty array would leave it at 1.
			int granted = 1;
			while (index < length) {
				granted &= ((ContextColors.checkSelfPermission(this.requireActivity(), permissions[index]) == 0) ? 1 : 0);
				++index;
			}
			// When all permissions are granted the request preference is hidden. Otherwise it gets
			// a LocationPermissionPreferenceListener built with the same array that was checked.
			if ((preference = this.a("permission_request")) != null) {
				if (granted != 0) {
					if (preference.P) {
						// Hide the preference and let its adapter resync.
						preference.P = false;
						final Preference.c_2 listener = preference.Z;
						if (listener != null) {
							final androidx.preference.c_2 adapter = (androidx.preference.c_2) listener;
							final Handler handler = adapter.h;
							final Runnable sync = adapter.i;
							handler.removeCallbacks(sync);
							handler.post(sync);
						}
					}
				} else {
					preference.y = new LocationPermissionPreferenceListener(this, permissions);
				}
			}
			// The category is hidden only once everything is granted. While anything is missing it
			// stays visible, with no listener attached.
			if ((preference = this.a("permission_request_category")) != null && granted != 0 && preference.P) {
				// Hide the preference and let its adapter resync.
				preference.P = false;
				final Preference.c_2 listener = preference.Z;
				if (listener != null) {
					final androidx.preference.c_2 adapter = (androidx.preference.c_2) listener;
					final Handler handler = adapter.h;
					final Runnable sync = adapter.i;
					handler.removeCallbacks(sync);
					handler.post(sync);
				}
			}
			if ((preference = this.a(backupKey)) != null) {
				preference.y = new TabPageListener(this);
			}
			if ((preference = this.a(restore_button)) != null) {
				preference.y = new RestoreClickListener(this, preference);
			}
			if ((preference = this.a(iconLicenseKey)) != null) {
				preference.y = new IconLicenseListener(this);
			}
			if ((preference = this.a(sendFeedbackKey)) != null) {
				preference.y = new HttpClientHolder(this);
			}
			if ((preference = this.a("about")) != null) {
				preference.y = new AboutClickListener(this);
			}
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// The cache is emptied along with the view, so its entries never outlive the view they
		// came from.
		this.cache.clear();
	}
}
