package adclient;

import android.os.IBinder;

/**
 * Stand-in for the Google ads SDK's proxy to an app-event listener in another process (not served
 * here): it keeps the remote binder.
 */
public final class AppEventListenerProxy implements AppEventListener {
    private final IBinder remote;

    public AppEventListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
