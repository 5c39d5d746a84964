package com.google.android.gms.internal.ads;

/**
 * Stand-in for a flag holder of the Google ads SDK internals (not served here). {@code a} is the
 * verbose-logging flag; it reads false, so ads logging stays off.
 */
public final class ar {
    public static final ar a = new ar(Boolean.FALSE);

    private final Object value;

    public ar(Object value) {
        this.value = value;
    }

    /** The flag's current value. */
    public Object d() {
        return value;
    }
}
