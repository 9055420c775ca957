// Stand-in for the Mobile Ads SDK's InterstitialAd. There is no ad network here: every load
// answers "no fill", so no ad is ever loaded or shown.
package b.d.b.c.a;

import android.content.Context;
import android.util.Log;

public class i {
    public final Loader a_5 = new Loader();
    public String adUnitId;
    public b_2 listener;

    public i(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** setAdListener */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    public static class Loader {
        private boolean loaded;

        /** loadAd: no fill. */
        public void a(Object request) {
            loaded = false;
            Log.i("Ads", "Interstitial load: no fill");
        }

        /** isLoaded */
        public boolean b() {
            return loaded;
        }

        /** show: nothing to show unless loaded. */
        public void c() {
        }
    }
}
