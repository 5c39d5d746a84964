/*
 * Connection callbacks that update the owner's e field under the owner's lock b. On connect the
 * field is set from the client's service, and on suspension it is cleared. Both paths then call
 * notifyAll so threads waiting on that lock re-check it.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.common.internal.BaseGmsClient;

public final class ll implements BaseGmsClient.BaseConnectionCallbacks {
    public final nl a;

    public ll(nl owner) {
        this.a = owner;
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        synchronized (a.b) {
            try {
                BaseGmsClient apiClient = a.c;
                // With no client the field keeps its old value, yet waiters are still woken below.
                if (apiClient != null) {
                    tl gmsAdIdentifier = (tl) apiClient.getService();
                    a.e = gmsAdIdentifier;
                }
            } catch (DeadObjectException e) {
                // The owner's d handles a dead remote, and notifyAll still runs afterwards.
                nl.d(a);
            }

            a.b.notifyAll();
        }
    }

    @Override
    public final void onConnectionSuspended(int i) {
        synchronized (a.b) {
            a.e = null;
            a.b.notifyAll();
        }
    }
}
