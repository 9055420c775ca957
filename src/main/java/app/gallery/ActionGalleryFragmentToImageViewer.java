/*
 * Packs the arguments for the action from the gallery to the image viewer: a position, a folder
 * number and a folder_type string, each optional in a public map. getArguments writes all three to
 * a Bundle, using 0, -1 and the text "null" for missing ones. The getters use the same numeric
 * defaults but return a real null for a missing folder_type. equals, hashCode and toString read
 * every value through those getters.
 */
package app.gallery;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.valvatec.R;

import java.util.HashMap;

public class ActionGalleryFragmentToImageViewer
        implements NavDirections {
    /**
     * Values must be an Integer for selectedPosition and selectedFolder and a String for
     * folder_type, or the casts throw.
     */
    public final HashMap arguments = new HashMap();

    public ActionGalleryFragmentToImageViewer(GalleryDirectionsScope scope) {
    }

    public ActionGalleryFragmentToImageViewer() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (arguments.containsKey("selectedPosition")) {
            // A null stored under this key, or under selectedFolder below, fails when unboxed
            // instead of using the default.
            int selectedPosition = (Integer) arguments.get("selectedPosition");
            bundle.putInt("selectedPosition", selectedPosition);
        } else {
            // Position 0 is the fallback when no entry was set.
            bundle.putInt("selectedPosition", 0);
        }
        if (arguments.containsKey("selectedFolder")) {
            int selectedFolder = (Integer) arguments.get("selectedFolder");
            bundle.putInt("selectedFolder", selectedFolder);
        } else {
            bundle.putInt("selectedFolder", -1);
        }
        if (arguments.containsKey("folder_type")) {
            String folderType = (String) arguments.get("folder_type");
            bundle.putString("folder_type", folderType);
        } else {
            // The Bundle then holds the text "null", which a reader of the Bundle sees as an
            // ordinary non-empty string.
            bundle.putString("folder_type", "null");
        }
        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.action_galleryFragment_to_imageViewer;
    }

    /**
     * Returns null both when folder_type is unset and when it was stored as null.
     */
    public String getFolderType() {
        return (String) arguments.get("folder_type");
    }

    /**
     * This and getSelectedPosition read an unset key as the default that getArguments sends.
     */
    @SuppressWarnings("unchecked")
    public int getSelectedFolder() {
        return arguments.containsKey("selectedFolder") ? (Integer) arguments.get("selectedFolder") : -1;
    }

    public int getSelectedPosition() {
        return arguments.containsKey("selectedPosition") ? (Integer) arguments.get("selectedPosition") : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || ActionGalleryFragmentToImageViewer.class != object.getClass()) {
            return false;
        }
        ActionGalleryFragmentToImageViewer that = (ActionGalleryFragmentToImageViewer) object;
        // The three arguments are checked in turn, each by presence and then by value; the first
        // difference ends the check with false.
        if (arguments.containsKey("selectedPosition") != that.arguments.containsKey("selectedPosition")) {
            return false;
        }
        if (getSelectedPosition() != that.getSelectedPosition()) {
            return false;
        }
        if (arguments.containsKey("selectedFolder") != that.arguments.containsKey("selectedFolder")) {
            return false;
        }
        if (getSelectedFolder() != that.getSelectedFolder()) {
            return false;
        }
        if (arguments.containsKey("folder_type") != that.arguments.containsKey("folder_type")) {
            return false;
        }
        if (getFolderType() != null ? !getFolderType().equals(that.getFolderType()) : that.getFolderType() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With nothing set the steps are 31 * 1 + 0 = 31, then 31 * 31 - 1 = 960, then 31 * 960 +
        // 0 = 29760. The action id is added after one more multiply by 31.
        result = 31 * result + getSelectedPosition();
        result = 31 * result + getSelectedFolder();
        result = 31 * result + (getFolderType() != null ? getFolderType().hashCode() : 0);
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        return "ActionGalleryFragmentToImageViewer(actionId=" + getActionId() + "){" +
                "selectedPosition=" + getSelectedPosition() +
                ", selectedFolder=" + getSelectedFolder() +
                ", folderType=" + getFolderType() +
                "}";
    }
}
