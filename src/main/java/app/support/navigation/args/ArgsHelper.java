/*
 * Static helper that tests whether a navigation argument bundle holds a key.
 */
package app.support.navigation.args;

import android.os.Bundle;

public class ArgsHelper {

    /** Whether the navigation arguments hold key, read with the Args class's class loader. */
    public static boolean hasArgument(Class<?> argsClass, Bundle bundle, String key) {
        if (bundle == null) {
            return false;
        }
        // The loader is set first, so the bundle unparcels values with the Args class's loader. A
        // null bundle returns false before this step.
        bundle.setClassLoader(argsClass.getClassLoader());
        return bundle.containsKey(key);
    }
}
