package app.imageviewer2;

import com.valvatec.database.models.FileModel;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Navigation arguments for the recycle-bin image viewer, held in arguments under "files" and
 * "selectedPosition".
 */
@SuppressWarnings("unused")
public class ImageViewerRecycleArgs implements a.r.e_2 {
    @SuppressWarnings("unused")
    public final HashMap arguments = new HashMap();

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
        if (this.arguments.containsKey("selectedPosition") != that.arguments.containsKey("selectedPosition")) {
            return false;
        }
        if (this.getSelectedPosition() != that.getSelectedPosition()) {
            return false;
        }
        if (this.arguments.containsKey("files") != that.arguments.containsKey("files")) {
            return false;
        }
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
        return "ImageViewerRecycleArgs{"
                + "selectedPosition=" + this.getSelectedPosition()
                + ", files=" + this.getFiles()
                + "}";
    }
}
