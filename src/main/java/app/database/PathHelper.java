/*
 * A context wrapper whose only change is the database path. Every name asked for resolves inside
 * the hidden db folder on external storage, and that folder is created on the first request if it
 * is missing.
 */
package app.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import java.io.File;

/**
 * Puts the database in the db folder beside the hidden files, on external storage, where
 * SplashActivity creates it.
 */
public class PathHelper extends ContextWrapper {

    public PathHelper(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), ".calc_hider_do_not_delete" + File.separator + "db");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
