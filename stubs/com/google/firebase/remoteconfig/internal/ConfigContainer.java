// Stand-in for Firebase Remote Config's config container.
package com.google.firebase.remoteconfig.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfigContainer {
    /**
     * Only the key-value pairs are kept, while Firebase's container also holds the fetch time and
     * experiment data.
     */
    public final Map<String, String> values;

    private ConfigContainer(Map<String, String> values) {
        this.values = values;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private JSONObject configs = new JSONObject();

        public Builder replaceConfigsWith(Map<String, String> configsMap) {
            configs = new JSONObject(configsMap);
            return this;
        }

        public ConfigContainer build() throws JSONException {
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = configs.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, configs.getString(key));
            }
            return new ConfigContainer(map);
        }
    }
}
