package com.google.android.gms.internal.ads;

import android.content.Context;

import util.AdState;

/**
 * Stand-in for a Google ads SDK internal object assembled by {@link l11} (not served here); it
 * keeps its parts.
 */
public final class k11 {
    public final Context a;
    public final fl0 b;
    public final f11 c;
    public final c11 d;
    public final AdState e;

    public k11(Context context, fl0 config, f11 signals, c11 d, AdState state) {
        this.a = context;
        this.b = config;
        this.c = signals;
        this.d = d;
        this.e = state;
    }
}
