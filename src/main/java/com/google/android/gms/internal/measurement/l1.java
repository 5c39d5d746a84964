/*
 * When a() runs, it takes the t0 held in the h2's i field, requires it to be present and ends
 * exposure for the stored ad unit id with the inherited u.
 */
package com.google.android.gms.internal.measurement;

import com.google.android.gms.common.internal.Preconditions;

public final class l1 extends z1 {
    public final String x;
    public final h2 y;

    public l1(h2 service, String adUnitId) {
        super(service, true);
        this.y = service;
        this.x = adUnitId;
    }

    @Override
    public final void a() {
        t0 proxy = this.y.i;
        Preconditions.checkNotNull(proxy);
        proxy.endAdUnitExposure(this.x, this.u);
    }
}
