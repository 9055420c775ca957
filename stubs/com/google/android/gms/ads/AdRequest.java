// Stand-in for the Mobile Ads SDK's AdRequest, the request handed to a load.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
