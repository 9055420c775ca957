// Stand-in for Firebase Remote Config's fetch handler. There is no server: a fetch completes with
// nothing new.
package b.d.c.r.q;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

public class k {
    /** The default minimum fetch interval, 12 hours. */
    public static final long j = 43200L;

    public final Executor c;
    /** The fetched values: none. */
    public final ConfigCache f = new ConfigCache();
    public final ConfigMetadata h;

    public k(Context context, Executor executor) {
        this.c = executor;
        this.h = new ConfigMetadata(context);
    }

    /** Fetches unless the interval has not passed; either way nothing new arrives. */
    public static Task<Object> a(k handler, long minimumFetchIntervalInSeconds, Task<f_2> cached) {
        long now = System.currentTimeMillis();
        long last = handler.h.a.getLong("last_fetch_time_in_millis", 0L);
        if (now - last >= minimumFetchIntervalInSeconds * 1000L) {
            handler.h.a.edit().putLong("last_fetch_time_in_millis", now).apply();
        }
        return Tasks.forResult(null);
    }
}
