package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for the Google ads SDK's internal logging helper (not served here): writes to the
 * Android log under one tag.
 */
public final class u60 {
    private static final String TAG = "Ads";

    private u60() {}

    /** Logs a debug message. */
    public static void b(String message) {
        Log.d(TAG, message);
    }

    /** Logs a warning with its cause. */
    public static void f(Throwable cause, String message) {
        Log.w(TAG, message, cause);
    }
}
