// Stand-in for the Mobile Ads SDK's client registry; j.b_4 makes native ad loader builders.
package b.d.b.c.g.a;

import android.content.Context;

public class xb2 {
    public static final xb2 j = new xb2();
    public final Factory b_4 = new Factory();

    public static class Factory {
        /** A native ad loader builder for this ad unit. */
        public ec2 a(Context context, String adUnitId, s9 adapter) {
            return new ec2(context, adUnitId);
        }
    }
}
