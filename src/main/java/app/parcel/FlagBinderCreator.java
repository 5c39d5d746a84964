/*
 * Rebuilds a FlagBinderParcel from a SafeParcelable Parcel by reading fields up to the object's
 * end: id 1 as the flag, id 2 as the binder, and any other id skipped. Missing fields default to
 * false and null. ensureAtEnd checks that reading stopped at the end offset.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FlagBinderCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(final Parcel parcel) {
		final int end = SafeParcelReader.validateObjectHeader(parcel);
		IBinder binder = null;
		boolean enabled = false;
		while (parcel.dataPosition() < end) {
			final int readInt = parcel.readInt();
			// The low 16 bits of the field header hold the field id.
			final char fieldId = (char) readInt;
			if (fieldId != 1) {
				if (fieldId != 2) {
					SafeParcelReader.skipUnknownField(parcel, readInt);
				} else {
					binder = SafeParcelReader.readIBinder(parcel, readInt);
				}
			} else {
				enabled = SafeParcelReader.readBoolean(parcel, readInt);
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new FlagBinderParcel(enabled, binder);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new FlagBinderParcel[size];
	}
}
