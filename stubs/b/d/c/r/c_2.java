// Stand-in for Firebase Remote Config's activate step: with nothing fetched, nothing is activated.
package b.d.c.r;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class c_2 implements SuccessContinuation<Void, Boolean> {
    public c_2(g_2 config) {
    }

    @Override
    public Task<Boolean> then(Void unused) {
        return Tasks.forResult(false);
    }
}
