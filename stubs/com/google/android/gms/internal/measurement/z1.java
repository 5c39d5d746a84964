package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the Google measurement SDK's internal client task (not served here): records when
 * it was made and runs {@link #a()} when run.
 */
public abstract class z1 implements Runnable {
    public final long u;
    public final boolean v;
    public final h2 w;

    public z1(h2 client, boolean withTimestamp) {
        this.w = client;
        this.u = System.currentTimeMillis();
        this.v = withTimestamp;
    }

    public abstract void a();

    @Override
    public void run() {
        a();
    }
}
