// Stand-in for the Mobile Ads SDK's AdLoader and its Builder. There is no ad network here: every
// load answers "no fill", so the native ad listener is never called and no ad shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    public final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** No fill. */
    public void loadAd(AdRequest adRequest) {
        // No callback runs, unlike the SDK, which reports no fill through
        // AdListener.onAdFailedToLoad.
        Log.i("Ads", "Native ad load: no fill");
    }

    /** Its calls declare the RemoteException of the service calls they stand for. */
    public static class Builder {
        public final Context context;
        public final String adUnitId;
        public UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener)
                throws RemoteException {
            this.listener = listener;
            return this;
        }

        public AdLoader build() throws RemoteException {
            return new AdLoader(this);
        }
    }
}
