package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google ads SDK's internal factory interface (not served here): each call gives
 * the provided object.
 */
public interface m82 {
    Object a();
}
