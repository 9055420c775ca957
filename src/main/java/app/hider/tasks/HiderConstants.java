package app.hider.tasks;

import android.os.Environment;

import java.io.File;

public class HiderConstants {

    /** Type of a stored file; the photos table keeps its name. */
    public enum MediaType {
        IMAGE, VIDEO, BREAK_IN
    }

    /** Type of a gallery section and its folders. */
    public enum HomeItemType {
        IMAGE, VIDEO
    }

    /** The hidden folder that holds the vault's files, beside the db folder. */
    public static String getHiderDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + ".calc_hider_do_not_delete" + File.separator + "files";
    }
}
