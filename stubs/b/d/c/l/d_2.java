// Stand-in for Firebase Instance ID's result (InstanceIdResult) under its short name; b is the token.
package b.d.c.l;

public class d_2 implements a_2 {
    public final String b;

    public d_2(String token) {
        this.b = token;
    }
}
