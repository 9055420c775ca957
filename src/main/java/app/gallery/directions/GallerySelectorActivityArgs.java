/*
 * Navigation arguments for the gallery selector, holding only the folder type under "folder_type"
 * in an untyped map. Values enter only through the public arguments field. Two instances are equal
 * when both hold the key or both lack it and the stored strings match. An absent key and a stored
 * null therefore differ under equals, yet both hash to the same value.
 */
package app.gallery.directions;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class GallerySelectorActivityArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public String getFolderType() {
    return (String) arguments.get("folder_type");
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || GallerySelectorActivityArgs.class != object.getClass()) {
        return false;
    }
    GallerySelectorActivityArgs that = (GallerySelectorActivityArgs) object;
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
    result = 31 * result + (getFolderType() != null ? getFolderType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GallerySelectorActivityArgs{" +
        "folderType=" + getFolderType() +
        "}";
  }
}
