// Stand-in for Firebase Remote Config's step after a fetch: a fetch here brings nothing new.
package b.d.c.r;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Tasks;

public class e_2 {
    public static final SuccessContinuation<Object, Void> a = response -> Tasks.forResult(null);
}
