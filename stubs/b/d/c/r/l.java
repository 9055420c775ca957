// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings).
package b.d.c.r;

public class l {
    public final long minimumFetchIntervalInSeconds;

    public l(b_2 builder, Object unused) {
        this.minimumFetchIntervalInSeconds = builder.c;
    }

    /** The settings builder; c is the minimum fetch interval in seconds. */
    public static class b_2 {
        public long c = b.d.c.r.q.k.j;
    }
}
