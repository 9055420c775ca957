// Stand-in for the Mobile Ads SDK's native ad loader builder.
package b.d.b.c.g.a;

import android.content.Context;
import android.os.RemoteException;

public class ec2 {
    public final Context context;
    public final String adUnitId;
    public w3 listener;

    public ec2(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /** forUnifiedNativeAd */
    public void a(w3 listener) throws RemoteException {
        this.listener = listener;
    }

    /** build */
    public ec2 Y0() throws RemoteException {
        return this;
    }
}
