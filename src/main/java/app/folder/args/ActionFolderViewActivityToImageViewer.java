/*
 * Describes the navigation action from the folder view to the image viewer, carrying a selected
 * position, a selected folder and a folder type. getArguments fills each absent key with a
 * default: position 0, folder -1, and folder type as the text "null". The getters read the public
 * map directly and apply none of these defaults.
 */
package app.folder.args;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.valvatec.R;

import java.util.HashMap;

public class ActionFolderViewActivityToImageViewer implements NavDirections {
    /**
     * Nothing in this class writes to it. The getters expect Integer values under selectedPosition
     * and selectedFolder and a String under folder_type.
     */
    public final HashMap arguments = new HashMap();

    public ActionFolderViewActivityToImageViewer(NoArgs noArgs) {
    }

    public ActionFolderViewActivityToImageViewer() {
    }

    /**
     * Unboxes the stored Integer, so the key must be present. Unlike getArguments, this applies no
     * default of 0.
     */
    public int getSelectedPosition() {
        return ((Integer) this.arguments.get("selectedPosition")).intValue();
    }

    /**
     * Same precondition as getSelectedPosition. The -1 that getArguments sends for an absent key
     * is not applied here.
     */
    public int getSelectedFolder() {
        return ((Integer) this.arguments.get("selectedFolder")).intValue();
    }

    public String getFolderType() {
        return (String) this.arguments.get("folder_type");
    }

    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (this.arguments.containsKey("selectedPosition")) {
            __result.putInt("selectedPosition", ((Integer) this.arguments.get("selectedPosition")).intValue());
        } else {
            __result.putInt("selectedPosition", 0);
        }
        if (this.arguments.containsKey("selectedFolder")) {
            __result.putInt("selectedFolder", ((Integer) this.arguments.get("selectedFolder")).intValue());
        } else {
            __result.putInt("selectedFolder", -1);
        }
        if (this.arguments.containsKey("folder_type")) {
            __result.putString("folder_type", (String) this.arguments.get("folder_type"));
        } else {
            __result.putString("folder_type", "null");
        }
        return __result;
    }

    @Override
    public int getActionId() {
        return R.id.action_folderViewActivity_to_imageViewer;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ActionFolderViewActivityToImageViewer that = (ActionFolderViewActivityToImageViewer) object;
        // Each argument is checked in turn, key presence before value, and the first difference
        // returns false. The folder type comparison at the end decides the result.
        if (this.arguments.containsKey("selectedPosition") != that.arguments.containsKey("selectedPosition")) {
            return false;
        }
        if (getSelectedPosition() != that.getSelectedPosition()) {
            return false;
        }
        if (this.arguments.containsKey("selectedFolder") != that.arguments.containsKey("selectedFolder")) {
            return false;
        }
        if (getSelectedFolder() != that.getSelectedFolder()) {
            return false;
        }
        if (this.arguments.containsKey("folder_type") != that.arguments.containsKey("folder_type")) {
            return false;
        }
        if (getFolderType() != null) {
            if (getFolderType().equals(that.getFolderType())) {
                return true;
            }
        } else if (that.getFolderType() == null) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Folds position, folder, folder-type hash and action id with multiplier 31. For example,
        // position 2, folder 3 and a null type give ((33 * 31 + 3) * 31 + 0) * 31 = 985986 before
        // the action id is added.
        return ((((((getSelectedPosition() + 31) * 31) + getSelectedFolder()) * 31) + (getFolderType() != null ? getFolderType().hashCode() : 0)) * 31) + getActionId();
    }

    public String toString() {
        return "ActionFolderViewActivityToImageViewer(actionId=" + R.id.action_folderViewActivity_to_imageViewer +
                "){selectedPosition=" + getSelectedPosition() +
                ", selectedFolder=" + getSelectedFolder() +
                ", folderType=" + getFolderType() +
                "}";
    }
}
