package com.google.android.gms.internal.measurement;

/**
 * Stand-in for a Google measurement SDK internal flag (not served here): {@code u} is the flag,
 * {@code zza()} its current holder and {@code b()} its value, which reads false.
 */
public final class hb {
    public static final hb u = new hb();

    public hb zza() {
        return this;
    }

    public Object b() {
        return Boolean.FALSE;
    }
}
