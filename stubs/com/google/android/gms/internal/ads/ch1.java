package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Stand-in for the Google ads SDK's internal context provider (not served here).
 */
public final class ch1 implements v82 {
    private final Context context;

    public ch1(Context context) {
        this.context = context;
    }

    public Context b() {
        return context;
    }

    @Override
    public Object a() {
        return b();
    }
}
