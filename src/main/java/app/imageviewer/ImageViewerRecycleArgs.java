/*
 * Turns a navigation argument Bundle into a HashMap of named values and reads them back through
 * typed getters. fromBundle is the only place that fills the map, and it puts both keys or throws.
 * equals, hashCode and toString all read through the getters, so they share the getters' casts and
 * unboxing.
 */
package app.imageviewer;

import android.os.Bundle;
import android.os.Parcelable;

import com.valvatec.database.models.FileModel;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Navigation arguments for the recycle-bin image viewer, held in arguments under "files" and
 * "selectedPosition".
 */
@SuppressWarnings("unused")
public class ImageViewerRecycleArgs implements androidx.navigation.NavArgs {
    @SuppressWarnings("unused")
    public final HashMap arguments = new HashMap();

    /** Reads the viewer's arguments: "files" is required, "selectedPosition" defaults to 0. */
    public static ImageViewerRecycleArgs fromBundle(Bundle bundle) {
        ImageViewerRecycleArgs __result = new ImageViewerRecycleArgs();
        // Gives the Bundle this class's loader so the FileModel entries in "files" can be
        // unparcelled.
        bundle.setClassLoader(ImageViewerRecycleArgs.class.getClassLoader());
        // This key is read before "files" is checked, so a Bundle without "selectedPosition" still
        // yields 0 here even when it is about to be rejected for missing "files".
        __result.arguments.put("selectedPosition", bundle.containsKey("selectedPosition") ? bundle.getInt("selectedPosition") : 0);
        if (!bundle.containsKey("files")) {
            throw new IllegalArgumentException("Required argument \"files\" is missing and does not have an android:defaultValue");
        }
        Parcelable[] parcelables = bundle.getParcelableArray("files");
        if (parcelables == null) {
            throw new IllegalArgumentException("Argument \"files\" is marked as non-null but was passed a null value.");
        }
        // getParcelableArray returns Parcelable[], so the elements are copied into a typed
        // FileModel[] for getFiles to cast; System.arraycopy throws ArrayStoreException if any
        // element is not a FileModel.
        FileModel[] files = new FileModel[parcelables.length];
        System.arraycopy(parcelables, 0, files, 0, parcelables.length);
        __result.arguments.put("files", files);
        return __result;
    }

    @SuppressWarnings("unused")
    public FileModel[] getFiles() {
        return (FileModel[]) arguments.get("files");
    }

    @SuppressWarnings("unused")
    public int getSelectedPosition() {
        // Unboxing throws NullPointerException when "selectedPosition" was never put. equals,
        // hashCode and toString all call this, so they throw too.
        return (int) (((Integer) arguments.get("selectedPosition")));
    }

    @SuppressWarnings("unused")
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        ImageViewerRecycleArgs that = (ImageViewerRecycleArgs) object;
        // The presence checks come before each getter call; maps filled by fromBundle always hold
        // both keys, so they match.
        if (this.arguments.containsKey("selectedPosition") != that.arguments.containsKey("selectedPosition")) {
            return false;
        }
        if (this.getSelectedPosition() != that.getSelectedPosition()) {
            return false;
        }
        if (this.arguments.containsKey("files") != that.arguments.containsKey("files")) {
            return false;
        }
        // Arrays use Object.equals, so this compares array identity rather than element contents.
        if (this.getFiles() != null ? !this.getFiles().equals(that.getFiles()) : that.getFiles() != null) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unused")
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.getSelectedPosition());
        // Arrays.hashCode combines the element hashes and gives 0 for a null array.
        result = 31 * result + Arrays.hashCode(this.getFiles());
        return result;
    }

    @SuppressWarnings("unused")
    public String toString() {
        // The files array is concatenated directly, so it prints its identity string, not its
        // elements.
        return "ImageViewerRecycleArgs{"
                + "selectedPosition=" + this.getSelectedPosition()
                + ", files=" + this.getFiles()
                + "}";
    }
}
