// Stand-in for the Mobile Ads SDK's AdListener; a() is called when an ad is closed.
package b.d.b.c.a;

public abstract class b_2 {
    public void a() {
    }
}
