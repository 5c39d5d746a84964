package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google ads SDK's internal provider of {@link y01} (not served here); {@code a}
 * is the context provider ({@link ch1}) it reads from.
 */
public final class z01 implements v82 {
    public final v82 a;

    public z01(v82 contextProvider) {
        this.a = contextProvider;
    }

    @Override
    public Object a() {
        return new y01(((ch1) a).b());
    }
}
