/*
 * Update check started from the settings screen. It passes the context up to CheckUpdateTask and
 * keeps the Settings reference in a final field.
 */
package app.settings;

import android.content.Context;

import app.hider.tasks.CheckUpdateTask;

import com.valvatec.hider.settings.Settings;

/**
 * CheckUpdateTask subclass that only keeps a Settings reference and adds no behavior.
 */
public class SettingsCheckUpdateTask extends CheckUpdateTask {
    public final Settings settings;

    public SettingsCheckUpdateTask(Settings settings, Context context) {
        super(context);
        this.settings = settings;
    }

}
