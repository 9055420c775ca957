// Stand-in for Firebase Remote Config's config container.
package b.d.c.r.q;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    public final Map<String, String> values;

    private f_2(Map<String, String> values) {
        this.values = values;
    }

    /** newBuilder */
    public static b_2 a() {
        return new b_2();
    }

    public static class b_2 {
        private JSONObject configs = new JSONObject();

        /** replaceConfigsWith */
        public b_2 a(Map<String, String> map) {
            configs = new JSONObject(map);
            return this;
        }

        /** build */
        public f_2 a() throws JSONException {
            Map<String, String> map = new HashMap<>();
            for (java.util.Iterator<String> keys = configs.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, configs.getString(key));
            }
            return new f_2(map);
        }
    }
}
