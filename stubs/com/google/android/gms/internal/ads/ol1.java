package com.google.android.gms.internal.ads;

import android.os.Handler;

/**
 * Stand-in for a Google ads SDK internal holder of a shared handler and its two periodic tasks (not
 * served here); all stay null until set.
 */
public final class ol1 {
    public static Handler h;
    public static Runnable i;
    public static Runnable j;

    private ol1() {}
}
