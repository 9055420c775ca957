/*
 * Holds the navigation arguments for an image viewer screen in a raw map keyed by argument name,
 * and exposes them through typed getters. The equals, hashCode and toString methods read every
 * value through those getters.
 */
package app.args;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ImageViewerArgs implements NavArgs {
  /**
   * Keys are "selectedPosition", "selectedFolder" and "folder_type"; each getter casts whatever
   * value is stored under its key.
   */
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public int getSelectedPosition() {
    // Casting the stored object to int unboxes it, so the value must be an Integer.
    return (int)arguments.get("selectedPosition");
  }

  @SuppressWarnings("unchecked")
  public int getSelectedFolder() {
    return (int)arguments.get("selectedFolder");
  }

  @SuppressWarnings("unchecked")
  public String getFolderType() {
    return (String)arguments.get("folder_type");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || ImageViewerArgs.class != object.getClass()) {
        return false;
    }
    ImageViewerArgs that = (ImageViewerArgs)object;
    // Each argument is compared first on whether it is present, then on its value.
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
    // For position 2, folder 5 and no folder type: 31*1+2=33, then 31*33+5=1028, then
    // 31*1028+0=31868.
    int result = 1;
    result = 31 * result + getSelectedPosition();
    result = 31 * result + getSelectedFolder();
    result = 31 * result + (getFolderType() != null ? getFolderType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ImageViewerArgs{"
        + "selectedPosition=" + getSelectedPosition()
        + ", selectedFolder=" + getSelectedFolder()
        + ", folderType=" + getFolderType()
        + "}";
  }
}
