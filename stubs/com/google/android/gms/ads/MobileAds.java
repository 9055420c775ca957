// Stand-in for the Mobile Ads SDK's initializer (MobileAds), which no registry here serves. No ad
// network is reached: initialization completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // Called before initialize returns, not later as in the SDK.
            listener.onInitializationComplete(new InitializationStatus());
        }
    }
}
