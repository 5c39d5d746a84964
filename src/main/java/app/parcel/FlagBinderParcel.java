/*
 * Holds a flag and a binder and writes them as SafeParcelable fields 1 and 2, the ids that
 * FlagBinderCreator reads back through CREATOR.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class FlagBinderParcel extends AbstractSafeParcelable {

	public static final Parcelable.Creator<FlagBinderParcel> CREATOR = new FlagBinderCreator();
	public final boolean enabled;
	public final IBinder binder;

	public FlagBinderParcel(final boolean enabled, final IBinder binder) {
		this.enabled = enabled;
		this.binder = binder;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		// beginObjectHeader returns the header position that finishObjectHeader needs to record
		// the written length.
		final int x = SafeParcelWriter.beginObjectHeader(dest);
		SafeParcelWriter.writeBoolean(dest, 1, this.enabled);
		SafeParcelWriter.writeIBinder(dest, 2, this.binder, false);
		SafeParcelWriter.finishObjectHeader(dest, x);
	}

}
