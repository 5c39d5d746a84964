package com.google.android.gms.internal.ads;

import com.google.android.gms.common.internal.BaseGmsClient;

/**
 * Stand-in for the Google ads SDK's internal owner of a service connection (not served here):
 * {@code b} is the lock waiters use, {@code c} the client, {@code e} the connected service.
 */
public final class nl {
    public final Object b = new Object();
    public BaseGmsClient c;
    public tl e;

    /** Drops the connection: disconnects the client and forgets it and its service. */
    public static void d(nl owner) {
        synchronized (owner.b) {
            BaseGmsClient client = owner.c;
            if (client != null && (client.isConnected() || client.isConnecting())) {
                client.disconnect();
            }
            owner.c = null;
            owner.e = null;
        }
    }
}
