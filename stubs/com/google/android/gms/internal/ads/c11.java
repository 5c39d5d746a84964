package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Google ads SDK internal object built from a context holder and an executor (not
 * served here).
 */
public final class c11 {
    public final y01 a;
    public final qt1 b;

    public c11(y01 contextHolder, qt1 service) {
        this.a = contextHolder;
        this.b = service;
    }
}
