package app.packageinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import platform.PlatformVersionCheck;

public final class PackageInfoHelper {
	public final Context context;

	public PackageInfoHelper(final Context context) {
		this.context = context;
	}

	public final PackageInfo getPackageInfo2(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
		return this.context.getPackageManager().getPackageInfo(packageName, flags);
	}

	/**
	 * Outside a binder call, the calling uid is this process's own uid, so that case uses the
	 * local check. Other callers are looked up by uid only on O and above. An unknown uid or an
	 * older platform gives false.
	 */
	public final boolean isCallingInstantApp() {
		final int callingUid = Binder.getCallingUid();
		if (callingUid == Process.myUid()) {
			return InstantAppCheck.isInstantApp(this.context);
		}
		if (PlatformVersionCheck.isAtLeastO()) {
			final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
			if (nameForUid != null) {
				return this.context.getPackageManager().isInstantApp(nameForUid);
			}
		}
		return false;
	}

	public final ApplicationInfo getApplicationInfo2(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
		return this.context.getPackageManager().getApplicationInfo(packageName, flags);
	}
}
