/*
 * Rebuilds the folder view's arguments, a folder type string and an integer folder id, from the
 * Bundle it was started with. fromBundle is the only code here that fills the map, and it supplies
 * defaults for absent keys. The getters, equals, hashCode and toString expect it to have run.
 */
package app.folder.args;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public class FolderViewActivityArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    public FolderViewActivityArgs() {
    }

    public static FolderViewActivityArgs fromBundle(Bundle bundle) {
        FolderViewActivityArgs __result = new FolderViewActivityArgs();
        // Sets the class loader on the Bundle before any value is read, so values are unparceled
        // with this app's class loader.
        bundle.setClassLoader(FolderViewActivityArgs.class.getClassLoader());
        if (bundle.containsKey("folder_type")) {
            String folderType;
            folderType = bundle.getString("folder_type");
            // A key that is present with a null value is rejected, while an absent key falls back
            // to the text "null" below.
            if (folderType == null) {
                throw new IllegalArgumentException("Argument \"folder_type\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("folder_type", folderType);
        } else {
            __result.arguments.put("folder_type", "null");
        }
        // getInt would give 0 for a missing key, so presence is checked first to apply the -1
        // default instead.
        if (bundle.containsKey("folderId")) {
            int folderId;
            folderId = bundle.getInt("folderId");
            __result.arguments.put("folderId", Integer.valueOf(folderId));
        } else {
            __result.arguments.put("folderId", Integer.valueOf(-1));
        }
        return __result;
    }

    public int getFolderId() {
        return ((Integer) this.arguments.get("folderId")).intValue();
    }

    public String getFolderType() {
        return (String) this.arguments.get("folder_type");
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        FolderViewActivityArgs that = (FolderViewActivityArgs) object;
        if (this.arguments.containsKey("folder_type") != that.arguments.containsKey("folder_type")) {
            return false;
        }
        if (getFolderType() != null) {
            if (!getFolderType().equals(that.getFolderType())) {
                return false;
            }
        } else if (that.getFolderType() != null) {
            return false;
        }
        // Folder type is settled first. Folder id then decides, comparing key presence and value.
        return this.arguments.containsKey("folderId") == that.arguments.containsKey("folderId") && getFolderId() == that.getFolderId();
    }

    public int hashCode() {
        // A null folder type with folder id 5 hashes to (0 + 31) * 31 + 5 = 966.
        return (((getFolderType() != null ? getFolderType().hashCode() : 0) + 31) * 31) + getFolderId();
    }

    public String toString() {
        return "FolderViewActivityArgs{folderType=" + getFolderType() +
                ", folderId=" + getFolderId() +
                "}";
    }
}
