// Stand-in for the Mobile Ads SDK's initializer (MobileAds), which no registry here serves. No ad
// network is reached: initialization completes at once.
package b.d.b.c.g.a;

import android.content.Context;

public class fe2 {
    private static final fe2 instance = new fe2();

    public static fe2 b() {
        return instance;
    }

    /** initialize */
    public void a(Context context, String appId, b.d.b.c.a.t.c_2 listener) {
        if (listener != null) {
            listener.a(new b.d.b.c.a.t.b_2());
        }
    }
}
