package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (the ads SDK is not served here). It carries no
 * targeting; it only marks that a banner was asked to load.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /** Builds an empty request, as the real builder does with no options set. */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
