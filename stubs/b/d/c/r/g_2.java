// Stand-in for Firebase Remote Config (FirebaseRemoteConfig), which no registry here serves.
// It keeps the defaults the app loads from R.xml.firebase_default and answers from them; the
// fetch has no server and completes with nothing new.
package b.d.c.r;

import android.app.ActivityThread;
import android.content.Context;

import b.d.c.r.q.ConfigCache;
import b.d.c.r.q.k;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class g_2 {
    private static g_2 instance;

    public final Context a;
    public final Executor c = Executors.newSingleThreadExecutor();
    /** The defaults, as the app put them. */
    public final ConfigCache f = new ConfigCache();
    public final k g;

    private g_2(Context context) {
        this.a = context;
        this.g = new k(context, c);
    }

    /** getInstance */
    public static synchronized g_2 a() {
        if (instance == null) {
            instance = new g_2(ActivityThread.currentApplication());
        }
        return instance;
    }

    /** getBoolean: true for "true", "1", "yes", "y" or "on", as Firebase reads a value. */
    public boolean a(String key) {
        String value = f.value(key);
        return value != null && value.trim().toLowerCase().matches("true|1|yes|y|on");
    }
}
