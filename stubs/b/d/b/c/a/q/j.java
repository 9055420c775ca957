// Stand-in for the Mobile Ads SDK's UnifiedNativeAd; a_2 is its loaded listener.
package b.d.b.c.a.q;

public abstract class j {

    public interface a_2 {
        void a(j nativeAd);
    }
}
