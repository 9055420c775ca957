// Stand-in for the Mobile Ads SDK's wrapper of a native ad loaded listener.
package b.d.b.c.g.a;

import b.d.b.c.a.q.j;

public class w3 {
    public final j.a_2 listener;

    public w3(j.a_2 listener) {
        this.listener = listener;
    }
}
