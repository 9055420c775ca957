// Stand-in for Firebase Remote Config's in-memory config cache.
package b.d.c.r.q;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigCache {
    private f_2 container;

    /** put */
    public Task<f_2> a(f_2 container) {
        this.container = container;
        return Tasks.forResult(container);
    }

    /** get */
    public Task<f_2> b() {
        return Tasks.forResult(container);
    }

    public String value(String key) {
        return container == null ? null : container.values.get(key);
    }
}
