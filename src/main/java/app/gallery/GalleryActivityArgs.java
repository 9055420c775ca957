/*
 * Holds the optional folder_type string received by the gallery screen in a public map, with no
 * Bundle conversion and no default in this class. equals, hashCode and toString all read it
 * through getFolderType.
 */
package app.gallery;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class GalleryActivityArgs
        implements NavArgs {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public String getFolderType() {
        // Returns null when the key is absent or mapped to null; a non-String value throws
        // ClassCastException.
        return (String) arguments.get("folder_type");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || GalleryActivityArgs.class != object.getClass()) {
            return false;
        }
        GalleryActivityArgs that = (GalleryActivityArgs) object;
        // Presence is compared before value, so an absent key and a key mapped to null are unequal
        // even though both read as null.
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
        // Without a folder type the hash is 31 * 1 + 0 = 31.
        result = 31 * result + (getFolderType() != null ? getFolderType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GalleryActivityArgs{" +
                "folderType=" + getFolderType() +
                "}";
    }
}
