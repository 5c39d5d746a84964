/*
 * Posts ol1.i at once and ol1.j 200 ms later on the shared handler, skipping both when the handler
 * is null.
 */
package com.google.android.gms.internal.ads;

import android.os.Handler;

public final class ll1 implements Runnable {
    @Override
    public final void run() {
        Handler handler = ol1.h;
        if (handler != null) {
            handler.post(ol1.i);
            ol1.h.postDelayed(ol1.j, 200L);
        }
    }
}
