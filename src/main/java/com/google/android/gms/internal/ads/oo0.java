/*
 * Interface with two parameterless void methods, b and d.
 */
package com.google.android.gms.internal.ads;

public interface oo0 {
    void b();
    void d();
}
