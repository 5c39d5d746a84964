package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner AdView (the ads SDK is not served here): a plain, empty
 * view that remembers the last request it was asked to load and shows no ad.
 */
public class AdView extends FrameLayout {

    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    /** The request given to the last loadAd call, or null before the first one. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }
}
