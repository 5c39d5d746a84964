package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google ads SDK's internal provider interface (not served here); a provider is a
 * factory.
 */
public interface v82 extends m82 {
}
