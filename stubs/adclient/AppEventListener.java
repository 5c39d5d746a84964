package adclient;

import android.os.IInterface;

/**
 * Stand-in for the Google ads SDK's internal app-event listener interface
 * (com.google.android.gms.ads.internal.client.IAppEventListener; not served here).
 */
public interface AppEventListener extends IInterface {
}
