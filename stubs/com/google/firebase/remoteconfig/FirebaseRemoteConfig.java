// Stand-in for Firebase Remote Config (FirebaseRemoteConfig), which no registry here serves.
// It keeps the defaults the app loads from R.xml.firebase_default and answers from them; the
// fetch has no server and completes with nothing new.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    public final Context context;
    public final Executor executor = Executors.newSingleThreadExecutor();
    /** The defaults, as the app put them. */
    public final ConfigCacheClient defaultConfigsCache = new ConfigCacheClient();
    public final ConfigFetchHandler fetchHandler;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        this.fetchHandler = new ConfigFetchHandler(context, executor);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            // Bound to the current Application through ActivityThread rather than to a FirebaseApp
            // as in Firebase.
            instance = new FirebaseRemoteConfig(ActivityThread.currentApplication());
        }
        return instance;
    }

    /** Stores the settings' minimum fetch interval, on the executor. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.call(executor, () -> {
            fetchHandler.frcMetadata.setConfigSettings(settings);
            return null;
        });
    }

    /** With nothing fetched, nothing is activated. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** True for "true", "1", "yes", "y" or "on", as Firebase reads a value. */
    public boolean getBoolean(String key) {
        // Reads only the defaults, whereas Firebase first looks at the activated values, which
        // here never exist.
        String value = defaultConfigsCache.value(key);
        return value != null && value.trim().toLowerCase().matches("true|1|yes|y|on");
    }
}
