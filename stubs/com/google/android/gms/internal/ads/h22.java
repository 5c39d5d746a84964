package com.google.android.gms.internal.ads;

import java.security.GeneralSecurityException;
import java.security.Provider;

/**
 * Stand-in for the Google ads SDK's internal crypto engine factory (not served here): makes the
 * engine object for an algorithm, from a given provider or the default lookup when it is null.
 */
public interface h22 {
    Object c(String algorithm, Provider provider) throws GeneralSecurityException;
}
