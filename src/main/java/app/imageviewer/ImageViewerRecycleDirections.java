/*
 * Navigation action from the recycle bin to the image viewer, which carries a FileModel array and
 * a selected position. The constructor rejects a null array and stores it under "files", while the
 * marker parameter is ignored. getArguments turns the map into a Bundle, writing
 * "selectedPosition" as 0 whenever that key is absent. equals, hashCode and toString all read
 * values through the getters.
 */
package app.imageviewer;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.valvatec.R;
import com.valvatec.database.models.FileModel;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Action from the recycle bin to the image viewer. getArguments() builds the argument Bundle and getActionId() returns
 * the action id.
 */
@SuppressWarnings("unused")
public class ImageViewerRecycleDirections implements NavDirections {
    /**
     * Raw map from argument name to value. It is public, so callers can put "selectedPosition"
     * into it directly.
     */
    @SuppressWarnings("unused")
    public final HashMap arguments = new HashMap();

    @SuppressWarnings({"unused", "WeakerAccess"})
    public ImageViewerRecycleDirections(FileModel[] files, ImageViewerArgsMarker marker) {
        if (files == null) {
            throw new IllegalArgumentException("Argument \"files\" is marked as non-null but was passed a null value.");
        }
        // This class never sets "selectedPosition", so getArguments() falls back to 0 unless another caller
        // puts it into arguments.
        this.arguments.put("files", files);
    }

    @SuppressWarnings("unused")
    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("selectedPosition")) {
            // The stored value must be an Integer; any other type throws ClassCastException on
            // this cast.
            int selectedPosition = (int) (((Integer) arguments.get("selectedPosition")));
            __result.putInt("selectedPosition", selectedPosition);
        } else {
            __result.putInt("selectedPosition", 0);
        }
        if (arguments.containsKey("files")) {
            FileModel[] files = (FileModel[]) arguments.get("files");
            // The array is stored with putParcelableArray, so the receiving side has to read
            // "files" back as a Parcelable array.
            __result.putParcelableArray("files", files);
        }
        return __result;
    }

    @SuppressWarnings("unused")
    @Override
    public int getActionId() {
        return R.id.action_recycleBin_to_imageViewerRecycle;
    }

    @SuppressWarnings("unused")
    public FileModel[] getFiles() {
        return (FileModel[]) arguments.get("files");
    }

    @SuppressWarnings("unused")
    public int getSelectedPosition() {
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
        ImageViewerRecycleDirections that = (ImageViewerRecycleDirections) object;
        if (this.arguments.containsKey("selectedPosition") != that.arguments.containsKey("selectedPosition")) {
            return false;
        }
        if (this.getSelectedPosition() != that.getSelectedPosition()) {
            return false;
        }
        if (this.arguments.containsKey("files") != that.arguments.containsKey("files")) {
            return false;
        }
        // Arrays.equals is not used here, so arrays are compared by reference: two directions
        // holding distinct arrays with equal contents are not equal.
        if (this.getFiles() != null ? !this.getFiles().equals(that.getFiles()) : that.getFiles() != null) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unused")
    public int hashCode() {
        // Positions and file contents are mixed with factor 31. For example, position 2 gives
        // 31*1+2=33, then 33*31 plus the array's content hash, and finally a fixed constant.
        int result = 1;
        result = 31 * result + (this.getSelectedPosition());
        result = 31 * result + Arrays.hashCode(this.getFiles());
        result = 31 * result + 2131296356;
        return result;
    }

    @SuppressWarnings("unused")
    public String toString() {
        return "ActionRecycleBinToImageViewerRecycle(actionId=" + this.getActionId() + "){"
                + "selectedPosition=" + this.getSelectedPosition()
                + ", files=" + this.getFiles()
                + "}";
    }
}
