// Stand-in for Google Mobile Ads (an ad service, not served here): only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * A full-screen ad. With no ad service it counts as loaded once loadAd has run, and show() only
 * logs that it was shown.
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "shown " + adUnitId + " over " + context.getClass().getSimpleName());
    }
}
