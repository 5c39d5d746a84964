package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the Google measurement SDK's internal client (not served here); {@code i} is its
 * service proxy, null until one is set.
 */
public class h2 {
    public volatile t0 i;
}
