// Stand-in for the Mobile Ads SDK's InitializationStatus.
package b.d.b.c.a.t;

public class b_2 {
}
