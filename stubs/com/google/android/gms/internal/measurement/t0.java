package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the Google measurement SDK's internal measurement service proxy (not served here).
 */
public interface t0 {
    void endAdUnitExposure(String adUnitId, long timestampMillis);
}
