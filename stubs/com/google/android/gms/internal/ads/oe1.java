package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google ads SDK internal "call this method on a remote object" callback (not
 * served here).
 */
public interface oe1 {
    void d(Object target);
}
