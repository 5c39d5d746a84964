package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google ads SDK's internal provider of {@link fl0} (not served here).
 */
public final class gl0 implements v82 {
    @Override
    public fl0 a() {
        return new fl0();
    }
}
