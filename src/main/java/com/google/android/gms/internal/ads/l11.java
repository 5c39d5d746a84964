/*
 * Factory whose a() builds a new k11 on every call. It takes a Context, an fl0, an f11, a freshly
 * built c11 and an AdState from the providers passed in.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import util.AdState;

public final class l11 implements m82 {
    public final v82 a;
    public final v82 d;
    public final v82 c;
    public final v82 b;
    public final v82 e;

    public l11(v82 contextProvider, gl0 flProvider, v82 fProvider, d11 dFactory, v82 bhProvider) {
        this.a = contextProvider;
        this.b = flProvider;
        this.c = fProvider;
        // Kept under the wider field type and cast back in a(), so passing a factory of another
        // type fails there rather than here.
        this.d = dFactory;
        this.e = bhProvider;
    }

    @Override
    public final k11 a() {
        Context context = ((ch1) this.a).b();
        fl0 gl = ((gl0) this.b).a();
        f11 f = (f11) this.c.a();
        d11 dFactory = (d11) this.d;
        // A second Context, reached through d11's own nested provider and separate from the one at
        // the top.
        Context dContext = ((ch1) ((z01) dFactory.a).a).b();
        y01 contextHolder = new y01(dContext);
        qt1 service = (qt1) dFactory.b.a();
        // y01 and c11 are built anew per call, not cached.
        c11 d = new c11(contextHolder, service);
        AdState bh = ((bh1) this.e).a();
        return new k11(context, gl, f, d, bh);
    }
}
