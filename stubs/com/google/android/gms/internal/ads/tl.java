package com.google.android.gms.internal.ads;

import android.os.IInterface;

/**
 * Stand-in for the Google ads SDK's internal remote ad-identifier service interface (not served
 * here).
 */
public interface tl extends IInterface {
}
