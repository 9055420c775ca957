// Stand-in for the Mobile Ads SDK's AdListener; onAdClosed() is called when an ad is closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
