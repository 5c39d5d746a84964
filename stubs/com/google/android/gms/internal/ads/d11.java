package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google ads SDK's internal factory of {@link c11} (not served here): {@code a}
 * provides the context holder ({@link z01}), {@code b} the executor ({@link qt1}).
 */
public final class d11 implements v82 {
    public final v82 a;
    public final v82 b;

    public d11(v82 contextHolderProvider, v82 serviceProvider) {
        this.a = contextHolderProvider;
        this.b = serviceProvider;
    }

    @Override
    public c11 a() {
        return new c11((y01) a.a(), (qt1) b.a());
    }
}
