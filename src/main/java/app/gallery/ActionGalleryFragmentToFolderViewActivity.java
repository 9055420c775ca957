/*
 * Carries the arguments for the action to the folder view screen: a folder_type string and a
 * folderId integer, both optional entries in a public map. getArguments turns them into a Bundle
 * with defaults, and the getters read the map back. equals, hashCode and toString compare and
 * print the values through those getters.
 */
package app.gallery;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.valvatec.R;

import java.util.HashMap;

public class ActionGalleryFragmentToFolderViewActivity
        implements NavDirections {
    /**
     * Filled by callers; folder_type must hold a String and folderId an Integer, or the casts
     * below throw ClassCastException.
     */
    public final HashMap arguments = new HashMap();

    public ActionGalleryFragmentToFolderViewActivity(GalleryDirectionsScope scope) {
    }

    public ActionGalleryFragmentToFolderViewActivity() {
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (arguments.containsKey("folder_type")) {
            String folderType = (String) arguments.get("folder_type");
            bundle.putString("folder_type", folderType);
        } else {
            // When the key is unset, the Bundle gets the four-character text "null", while
            // getFolderType returns a real null for the same state.
            bundle.putString("folder_type", "null");
        }
        if (arguments.containsKey("folderId")) {
            // A null stored under folderId fails on unboxing instead of using -1.
            int folderId = (Integer) arguments.get("folderId");
            bundle.putInt("folderId", folderId);
        } else {
            bundle.putInt("folderId", -1);
        }
        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.action_galleryFragment_to_folderViewActivity;
    }

    public String getFolderType() {
        // No default is applied here, so an unset folder_type yields null.
        return (String) arguments.get("folder_type");
    }

    /**
     * An unset folderId reads as -1, the same default that getArguments sends.
     */
    public int getFolderId() {
        return arguments.containsKey("folderId") ? (Integer) arguments.get("folderId") : -1;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || ActionGalleryFragmentToFolderViewActivity.class != object.getClass()) {
            return false;
        }
        ActionGalleryFragmentToFolderViewActivity that = (ActionGalleryFragmentToFolderViewActivity) object;
        // Each key's presence is checked before its value, so a default that was set explicitly
        // and an unset key compare unequal yet hash alike.
        if (arguments.containsKey("folder_type") != that.arguments.containsKey("folder_type")) {
            return false;
        }
        if (getFolderType() != null ? !getFolderType().equals(that.getFolderType()) : that.getFolderType() != null) {
            return false;
        }
        if (arguments.containsKey("folderId") != that.arguments.containsKey("folderId")) {
            return false;
        }
        if (getFolderId() != that.getFolderId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // For folder type null and folderId -1 the steps are 31 + 0 = 31, then 31 * 31 - 1 = 960,
        // then 31 * 960 plus the action id.
        result = 31 * result + (getFolderType() != null ? getFolderType().hashCode() : 0);
        result = 31 * result + getFolderId();
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        return "ActionGalleryFragmentToFolderViewActivity(actionId=" + getActionId() + "){" +
                "folderType=" + getFolderType() +
                ", folderId=" + getFolderId() +
                "}";
    }
}
