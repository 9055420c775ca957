// Stand-in for the Mobile Ads SDK's AdRequest; a is the request handed to a load.
package b.d.b.c.a;

public class d_2 {
    public final Object a = new Object();

    public static class a_2 {
        /** build */
        public d_2 a() {
            return new d_2();
        }
    }
}
