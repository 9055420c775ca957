/*
 * Receiving side of the gallery-to-viewer navigation, reading folder type, selected position and
 * the selected FileEncaculate array from an untyped map under the same keys the action's
 * getArguments writes. Values enter only through the public arguments field. equals, hashCode and
 * toString read through the getters, and unlike the action, this class gives selectedPosition no
 * default.
 */
package app.gallery.directions;

import androidx.navigation.NavArgs;

import com.valvatec.selectors.model.FileEncaculate;

import java.util.Arrays;
import java.util.HashMap;

public class ImageViewerSelectionArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public String getFolderType() {
    return (String) arguments.get("folder_type");
  }

  public FileEncaculate[] getSelectdFolderList() {
    return (FileEncaculate[]) arguments.get("selectdFolderList");
  }

  public int getSelectedPosition() {
    // The key must hold an Integer, because unboxing a missing value throws NullPointerException;
    // equals, hashCode and toString call this getter too.
    return (Integer) arguments.get("selectedPosition");
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || ImageViewerSelectionArgs.class != object.getClass()) {
        return false;
    }
    ImageViewerSelectionArgs that = (ImageViewerSelectionArgs) object;
    if (arguments.containsKey("folder_type") != that.arguments.containsKey("folder_type")) {
      return false;
    }
    if (getFolderType() != null ? !getFolderType().equals(that.getFolderType()) : that.getFolderType() != null) {
      return false;
    }
    if (arguments.containsKey("selectedPosition") != that.arguments.containsKey("selectedPosition")) {
      return false;
    }
    if (getSelectedPosition() != that.getSelectedPosition()) {
      return false;
    }
    if (arguments.containsKey("selectdFolderList") != that.arguments.containsKey("selectdFolderList")) {
      return false;
    }
    // As in the action, arrays match only when they are the same instance.
    if (getSelectdFolderList() != null ? !getSelectdFolderList().equals(that.getSelectdFolderList()) : that.getSelectdFolderList() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getFolderType() != null ? getFolderType().hashCode() : 0);
    result = 31 * result + getSelectedPosition();
    result = 31 * result + Arrays.hashCode(getSelectdFolderList());
    // No action id is mixed in, so the hash depends only on the three stored values.
    return result;
  }

  @Override
  public String toString() {
    return "ImageViewerSelectionArgs{" +
        "folderType=" + getFolderType() +
        ", selectedPosition=" + getSelectedPosition() +
        ", selectdFolderList=" + getSelectdFolderList() +
        "}";
  }
}
