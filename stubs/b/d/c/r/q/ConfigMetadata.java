// Stand-in for Firebase Remote Config's metadata store; a holds its preferences.
package b.d.c.r.q;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigMetadata {
    public final SharedPreferences a;

    public ConfigMetadata(Context context) {
        this.a = context.getSharedPreferences("frc_metadata", Context.MODE_PRIVATE);
    }
}
