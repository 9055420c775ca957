/*
 * Describes the navigation action from the folder view to the gallery selector, carrying one
 * optional folder type string. The public map holds the value. getArguments copies it into a
 * Bundle, and equals, hashCode and toString read it back through getFolderType.
 */
package app.folder.args;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.valvatec.R;

import java.util.HashMap;

public class ActionFolderViewActivityToGallerySelectorActivity implements NavDirections {
    /**
     * Nothing in this class writes to the map, so the folder type must be put there directly or
     * the default below applies.
     */
    public final HashMap arguments = new HashMap();

    public ActionFolderViewActivityToGallerySelectorActivity(NoArgs noArgs) {
    }

    public ActionFolderViewActivityToGallerySelectorActivity() {
    }

    public String getFolderType() {
        return (String) this.arguments.get("folder_type");
    }

    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (this.arguments.containsKey("folder_type")) {
            __result.putString("folder_type", (String) this.arguments.get("folder_type"));
        } else {
            // An absent key is sent as the four-letter text "null" rather than as a null
            // reference.
            __result.putString("folder_type", "null");
        }
        return __result;
    }

    @Override
    public int getActionId() {
        return R.id.action_folderViewActivity_to_gallerySelectorActivity;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ActionFolderViewActivityToGallerySelectorActivity that = (ActionFolderViewActivityToGallerySelectorActivity) object;
        if (this.arguments.containsKey("folder_type") != that.arguments.containsKey("folder_type")) {
            return false;
        }
        // Key presence already matches here. The values then compare by equals, and two nulls
        // count as equal.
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
        // With no folder type the hash is (0 + 31) * 31 = 961 plus the action id.
        return (((getFolderType() != null ? getFolderType().hashCode() : 0) + 31) * 31) + getActionId();
    }

    public String toString() {
        return "ActionFolderViewActivityToGallerySelectorActivity(actionId=" + R.id.action_folderViewActivity_to_gallerySelectorActivity +
                "){folderType=" + getFolderType() +
                "}";
    }
}
