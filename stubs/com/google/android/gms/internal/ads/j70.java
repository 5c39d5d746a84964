package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Google ads SDK internal callback with no arguments (not served here).
 */
public interface j70 {
    void zza();
}
