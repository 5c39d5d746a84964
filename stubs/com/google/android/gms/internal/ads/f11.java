package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Google ads SDK internal signal source (not served here); it carries no state.
 */
public final class f11 {
}
