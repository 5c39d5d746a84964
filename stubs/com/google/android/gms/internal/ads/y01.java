package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Stand-in for a Google ads SDK internal holder of a context (not served here).
 */
public final class y01 {
    public final Context a;

    public y01(Context context) {
        this.a = context;
    }
}
