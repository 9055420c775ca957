/*
 * Fixed values shared by the vault screens: enums for stored media, gallery sections and flash
 * settings, the path of the hidden files folder, the security question texts, the flash icon for
 * each setting, and the home grid's cards with the screen each opens. All of them are static and
 * built when the class loads. The lists come from Arrays.asList, so they have a fixed size and add
 * or remove throws UnsupportedOperationException. The gallery and video cards open the same
 * GalleryActivity class.
 */
package app.hider.tasks;

import android.os.Environment;

import com.valvatec.R;
import com.valvatec.hider.act.CameraCaptureActivity;
import com.valvatec.hider.break_ins.BreakInAlerts;
import com.valvatec.hider.notes.NotesActivity;
import com.valvatec.hider.photo.GalleryActivity;
import com.valvatec.hider.recycle.RecycleBin;
import com.valvatec.hider.settings.Settings;
import com.valvatec.safebrowser.MainBrowserActivity;

import java.io.File;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class HiderConstants {

    /** Type of a stored file; the photos table keeps its name. */
    public enum MediaType {
        IMAGE, VIDEO, BREAK_IN
    }

    /** Type of a gallery section and its folders. */
    public enum HomeItemType {
        /**
         * There are only two section types, so BREAK_IN media has no gallery section type of its
         * own.
         */
        IMAGE, VIDEO
    }

    /** The hidden folder that holds the vault's files, beside the db folder. */
    public static String getHiderDirPath() {
        // Built on each call from the external storage root; nothing here creates the folder. It
        // sits under the same hidden parent as PathHelper's db folder.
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

    /** The camera's flash setting; the pref "flash" keeps its name. */
    public enum FlashMode {
        FLASH_OFF, FLASH_ON, FLASH_AUTO
    }

    /** The flash button's icon for each setting. */
    public static final Map<FlashMode, Integer> flashModes = new EnumMap<>(FlashMode.class);

    static {
        // Every FlashMode constant gets an icon, so a lookup never yields null. The EnumMap
        // iterates in declaration order: off, on, auto.
        flashModes.put(FlashMode.FLASH_OFF, R.drawable.ic_flash_off);
        flashModes.put(FlashMode.FLASH_ON, R.drawable.ic_flash_on);
        flashModes.put(FlashMode.FLASH_AUTO, R.drawable.ic_flash_auto);
    }

    /** The home grid's cards, in the order they show. */
    public static final List<NavItem> hiderMenuItems = Arrays.asList(
            new NavItem(R.string.gallery, R.drawable.ic_home_gallery, GalleryActivity.class),
            new NavItem(R.string.video, R.drawable.ic_home_video, GalleryActivity.class),
            new NavItem(R.string.camera, R.drawable.ic_home_camera, CameraCaptureActivity.class),
            new NavItem(R.string.browser, R.drawable.ic_home_browser, MainBrowserActivity.class),
            new NavItem(R.string.notes, R.drawable.ic_home_notes, NotesActivity.class),
            new NavItem(R.string.recycle_bin, R.drawable.ic_home_recycle_bin, RecycleBin.class),
            new NavItem(R.string.break_in_alerts, R.drawable.ic_home_break_in, BreakInAlerts.class),
            new NavItem(R.string.settings, R.drawable.ic_home_settings, Settings.class));
}
