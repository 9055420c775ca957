/*
 * Reads the url and title from a navigation bundle into a string map. A missing key becomes
 * "null", and a key that is present with a null value is refused.
 */
package com.valvatec;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Receiving side of the web view action: "url" and "title", each the string "null" when absent
 * (as AboutUsToWebViewDirections sends them).
 */
public class WebViewActivityArgs implements NavArgs {
    public final HashMap<String, String> arguments = new HashMap<>();

    public static WebViewActivityArgs fromBundle(Bundle bundle) {
        WebViewActivityArgs __result = new WebViewActivityArgs();
        // The class loader is set before any lookup, so the bundle unparcels with this class's
        // loader.
        bundle.setClassLoader(WebViewActivityArgs.class.getClassLoader());
        for (String key : new String[]{"url", "title"}) {
            // A missing key gives the text "null", not a null reference, so getUrl and getTitle
            // never return null after fromBundle.
            String value = bundle.containsKey(key) ? bundle.getString(key) : "null";
            if (value == null) {
                // Only a key present with a null value gets here; a "url" stored as null throws.
                throw new IllegalArgumentException("Argument \"" + key + "\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put(key, value);
        }
        return __result;
    }

    public String getUrl() {
        return arguments.get("url");
    }

    public String getTitle() {
        return arguments.get("title");
    }
}
