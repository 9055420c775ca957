// Stand-in for the Mobile Ads SDK's InterstitialAd. There is no ad network here: every load
// answers "no fill", so no ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No fill. */
    public void loadAd(AdRequest adRequest) {
        loaded = false;
        // The listener is never told, unlike the SDK, which calls onAdFailedToLoad.
        Log.i("Ads", "Interstitial load: no fill");
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Nothing to show unless loaded. */
    public void show() {
    }
}
