package app.hider.tasks;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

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

    /** The security questions; the stored choice is an index into this list, so keep its order. */
    public static final List<String> securityQuestions = Arrays.asList(
            "What is the name of your first pet?",
            "What is your mother's maiden name?",
            "What was the name of your first school?",
            "In which city were you born?",
            "What is your favourite food?",
            "What was the model of your first car?");
}
