// Stand-in for the Mobile Ads SDK's mediation adapter creator.
package b.d.b.c.g.a;

public class s9 {
}
