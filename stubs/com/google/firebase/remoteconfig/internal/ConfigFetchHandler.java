// Stand-in for Firebase Remote Config's fetch handler. There is no server: a fetch completes with
// nothing new.
package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

public class ConfigFetchHandler {
    /** The default minimum fetch interval, 12 hours. */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 43200L;

    public final Executor executor;
    /** The fetched values: none. */
    public final ConfigCacheClient fetchedConfigsCache = new ConfigCacheClient();
    public final ConfigMetadataClient frcMetadata;

    public ConfigFetchHandler(Context context, Executor executor) {
        this.executor = executor;
        this.frcMetadata = new ConfigMetadataClient(context);
    }

    /** Fetches unless the interval has not passed; either way nothing new arrives. */
    public Task<Object> fetchIfCacheExpiredAndNotThrottled(
            Task<ConfigContainer> cachedFetchConfigsTask, long minimumFetchIntervalInSeconds) {
        long now = System.currentTimeMillis();
        if (now - frcMetadata.getLastFetchTimeInMillis() >= minimumFetchIntervalInSeconds * 1000L) {
            frcMetadata.setLastFetchTimeInMillis(now);
        }
        return Tasks.forResult(null);
    }
}
