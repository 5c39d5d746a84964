package com.google.android.gms.internal.ads;

import util.AdState;

/**
 * Stand-in for the Google ads SDK's internal provider of the ad state (not served here).
 */
public final class bh1 implements v82 {
    @Override
    public AdState a() {
        return new AdState();
    }
}
