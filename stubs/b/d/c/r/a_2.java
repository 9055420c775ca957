// Stand-in for Firebase Remote Config's step after the defaults are stored.
package b.d.c.r;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Tasks;

public class a_2 {
    public static final SuccessContinuation<b.d.c.r.q.f_2, Void> a = container -> Tasks.forResult(null);
}
