/*
 * Rebuilds an AppEventParcel from a Parcel in SafeParcelable format. It reads fields up to the
 * object's end offset: id 1 as the enabled flag and ids 2 and 3 as binders, skipping any other id.
 * It then checks the position against the end before building the object with the same ids that
 * AppEventParcel.writeToParcel writes.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AppEventCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(final Parcel parcel) {
		final int end = SafeParcelReader.validateObjectHeader(parcel);
		boolean enabled = false;
		IBinder listener = null;
		IBinder binder = null;
		// Fields may arrive in any order, and absent ones keep their defaults of false and null.
		while (parcel.dataPosition() < end) {
			final int readInt = parcel.readInt();
			// The low 16 bits of the field header hold the field id.
			final char fieldId = (char) readInt;
			if (fieldId != 1) {
				if (fieldId != 2) {
					if (fieldId != 3) {
						SafeParcelReader.skipUnknownField(parcel, readInt);
					} else {
						binder = SafeParcelReader.readIBinder(parcel, readInt);
					}
				} else {
					listener = SafeParcelReader.readIBinder(parcel, readInt);
				}
			} else {
				enabled = SafeParcelReader.readBoolean(parcel, readInt);
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new AppEventParcel(enabled, listener, binder);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new AppEventParcel[size];
	}
}
