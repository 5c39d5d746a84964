/*
 * Parcelable carrier of an enabled flag, an app-event listener and a second raw binder, written in
 * SafeParcelable format and read back by AppEventCreator. The constructor wraps the incoming
 * listener binder as an AppEventListener, and writeToParcel unwraps it with asBinder. Fields 1, 2
 * and 3 therefore round-trip between the two classes.
 */
package app.parcel;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import adclient.AppEventListener;
import adclient.AppEventListenerProxy;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

@Deprecated
public final class AppEventParcel extends AbstractSafeParcelable {
	public static final Parcelable.Creator<AppEventParcel> CREATOR = new AppEventCreator();
	public final boolean enabled;
	public final AppEventListener listener;
	public final IBinder binder;

	public AppEventParcel(final boolean enabled, final IBinder listener, final IBinder binder) {
		this.enabled = enabled;
		final AppEventListener listener_;
		if (listener == null) {
			listener_ = null;
		} else {
			// Use the local implementation when the binder lives in this process, otherwise a proxy.
			final IInterface interface_ = listener.queryLocalInterface("com.google.android.gms.ads.internal.client.IAppEventListener");
			AppEventListener action;
			action = interface_ instanceof AppEventListener ? (AppEventListener) interface_ : new AppEventListenerProxy(listener);
			listener_ = action;
		}
		this.listener = listener_;
		this.binder = binder;

	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		// The returned header position is what finishObjectHeader needs to fill in the object's
		// length.
		final int x = SafeParcelWriter.beginObjectHeader(dest);
		SafeParcelWriter.writeBoolean(dest, 1, this.enabled);
		final IInterface listener = this.listener;
		// A null listener is written as a null binder, which the constructor turns back into a
		// null listener.
		SafeParcelWriter.writeIBinder(dest, 2, listener == null ? null : listener.asBinder(), false);
		SafeParcelWriter.writeIBinder(dest, 3, this.binder, false);
		SafeParcelWriter.finishObjectHeader(dest, x);
	}
}
