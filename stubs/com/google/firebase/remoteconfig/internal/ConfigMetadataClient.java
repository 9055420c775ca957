// Stand-in for Firebase Remote Config's metadata store, kept in the preferences "frc_metadata".
package com.google.firebase.remoteconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class ConfigMetadataClient {
    private final SharedPreferences frcMetadata;

    public ConfigMetadataClient(Context context) {
        this.frcMetadata = context.getSharedPreferences("frc_metadata", Context.MODE_PRIVATE);
    }

    public boolean isDeveloperModeEnabled() {
        return frcMetadata.getBoolean("is_developer_mode_enabled", false);
    }

    public long getMinimumFetchIntervalInSeconds() {
        return frcMetadata.getLong("minimum_fetch_interval_in_seconds",
                ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS);
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        // Stores only the minimum fetch interval, while Firebase also keeps the fetch timeout.
        frcMetadata.edit()
                .putLong("minimum_fetch_interval_in_seconds", settings.getMinimumFetchIntervalInSeconds())
                .apply();
    }

    long getLastFetchTimeInMillis() {
        return frcMetadata.getLong("last_fetch_time_in_millis", 0L);
    }

    void setLastFetchTimeInMillis(long millis) {
        frcMetadata.edit().putLong("last_fetch_time_in_millis", millis).apply();
    }
}
