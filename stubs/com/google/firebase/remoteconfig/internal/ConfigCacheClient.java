// Stand-in for Firebase Remote Config's in-memory config cache.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigCacheClient {
    private ConfigContainer container;

    public Task<ConfigContainer> put(ConfigContainer container) {
        // Kept in memory only, while Firebase's cache also writes to a file.
        this.container = container;
        return Tasks.forResult(container);
    }

    public Task<ConfigContainer> get() {
        return Tasks.forResult(container);
    }

    /** The stored value of key, or null. */
    public String value(String key) {
        return container == null ? null : container.values.get(key);
    }
}
