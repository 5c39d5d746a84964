/*
 * Wraps a Context to answer package questions through its PackageManager: package and application
 * info lookups that pass NameNotFoundException on to the caller, and a check of whether the
 * current binder caller is an instant app. It also holds a static helper that enables or disables
 * the positive button of an input dialog, which uses no instance state.
 */
package app.packageinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;
import android.text.Editable;

import app.dialog.input.InputDialogHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

public final class PackageInfoHelper {
	public final Context context;

	public PackageInfoHelper(final Context context) {
		this.context = context;
	}

	public final PackageInfo getPackageInfo2(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
		return this.context.getPackageManager().getPackageInfo(packageName, flags);
	}

	public final boolean isCallingInstantApp() {
		final int callingUid = Binder.getCallingUid();
		// When the caller is this same process, the answer comes from this app's own context
		// rather than from a uid lookup.
		if (callingUid == Process.myUid()) {
			return InstantApps.isInstantApp(this.context);
		}
		// On Android O and later the calling uid is mapped to a package name and that name is
		// checked. On older versions, or when the uid has no name, the result is false.
		if (PlatformVersion.isAtLeastO()) {
			final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
			if (nameForUid != null) {
				return this.context.getPackageManager().isInstantApp(nameForUid);
			}
		}
		return false;
	}

	/**
	 * For an input dialog with a counter maximum: once the field holds text (or empty input is
	 * allowed), the positive button is enabled only while the text is within the maximum.
	 */
	public static void updateState(final MaterialDialog dialog, final boolean allowEmpty) {
		final Editable text = InputDialogHelper.getInputEditText(dialog).getText();
		final int length = text == null ? 0 : text.length();
		// When empty input is not allowed, an empty field leaves the button state as it was.
		if (!allowEmpty && length == 0) {
			return;
		}
		final int maxLength = InputDialogHelper.getInputLayout(dialog).getCounterMaxLength();
		// A maximum of zero or less means there is no counter limit, so the button is not touched.
		// With a maximum of 10, 12 characters disable the button and 10 enable it.
		if (maxLength > 0) {
			DialogActionExtKt.setActionButtonEnabled(dialog, WhichButton.POSITIVE, length <= maxLength);
		}
	}

	public final ApplicationInfo getApplicationInfo2(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
		return this.context.getPackageManager().getApplicationInfo(packageName, flags);
	}
}
