/*
 * Holds the arguments for the action to the gallery selector screen, whose only argument is an
 * optional folder_type string kept in a public map. getArguments copies it into a Bundle. equals,
 * hashCode and toString all go through getFolderType, so they see the raw map entry rather than
 * the Bundle default.
 */
package app.gallery;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.valvatec.R;

import java.util.HashMap;

public class ActionGalleryFragmentToGallerySelectorActivity
        implements NavDirections {
    /**
     * Callers put entries straight into this map; a non-String under folder_type makes the casts
     * in getArguments and getFolderType throw.
     */
    public final HashMap arguments = new HashMap();

    public ActionGalleryFragmentToGallerySelectorActivity(GalleryDirectionsScope scope) {
    }

    public ActionGalleryFragmentToGallerySelectorActivity() {
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (arguments.containsKey("folder_type")) {
            String folderType = (String) arguments.get("folder_type");
            bundle.putString("folder_type", folderType);
        } else {
            // An unset key becomes the literal text "null" in the Bundle, not a null reference.
            bundle.putString("folder_type", "null");
        }
        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.action_galleryFragment_to_gallerySelectorActivity;
    }

    public String getFolderType() {
        return (String) arguments.get("folder_type");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || ActionGalleryFragmentToGallerySelectorActivity.class != object.getClass()) {
            return false;
        }
        ActionGalleryFragmentToGallerySelectorActivity that = (ActionGalleryFragmentToGallerySelectorActivity) object;
        // Presence must match first, so a map holding folder_type mapped to null differs from one
        // without the key, even though both getters return null.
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
        // With no folder type this is 31 + 0 = 31, and the action id is then folded in as 31 * 31
        // + id.
        result = 31 * result + (getFolderType() != null ? getFolderType().hashCode() : 0);
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        return "ActionGalleryFragmentToGallerySelectorActivity(actionId=" + getActionId() + "){" +
                "folderType=" + getFolderType() +
                "}";
    }
}
