package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google ads SDK's internal background executor service (not served here); it
 * carries no state.
 */
public final class qt1 {
}
