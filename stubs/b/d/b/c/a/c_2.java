// Stand-in for the Mobile Ads SDK's AdLoader. There is no ad network here: every load answers
// "no fill", so the native ad listener is never called and no ad shows.
package b.d.b.c.a;

import android.content.Context;
import android.util.Log;

import b.d.b.c.g.a.ec2;

public class c_2 {
    public final ec2 builder;

    public c_2(Context context, ec2 builder) {
        this.builder = builder;
    }

    /** loadAd: no fill. */
    public void a(d_2 request) {
        Log.i("Ads", "Native ad load: no fill");
    }
}
