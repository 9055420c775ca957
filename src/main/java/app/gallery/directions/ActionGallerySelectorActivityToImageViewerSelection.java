/*
 * Navigation action from the gallery selector to the image viewer selection. It keeps its values
 * in an untyped HashMap under "folder_type", "selectedPosition" and "selectdFolderList". Neither
 * constructor fills the map, so values enter only through the public arguments field. equals,
 * hashCode and toString all read through the getters, and equals also requires each key to be
 * present in both objects or absent from both.
 */
package app.gallery.directions;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.valvatec.R;
import com.valvatec.selectors.model.FileEncaculate;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Navigation action. getActionId() gives the fixed action id, and getArguments() packs the three arguments into a
 * Bundle under the same keys that ImageViewerSelectionArgs reads.
 */
public class ActionGallerySelectorActivityToImageViewerSelection implements NavDirections {
  public final HashMap arguments = new HashMap();

  /**
   * The builder is ignored, so this yields the same empty action as the no-argument constructor.
   */
  public ActionGallerySelectorActivityToImageViewerSelection(
      ActionArgsBuilder builder
  ) {
  }

  public ActionGallerySelectorActivityToImageViewerSelection() {
  }

  @SuppressWarnings("unchecked")
  public String getFolderType() {
    // Returns null when the key is absent, while getArguments sends the string "null" in that
    // case.
    return (String) arguments.get("folder_type");
  }

  public FileEncaculate[] getSelectdFolderList() {
    // Null when the key is absent; the cast fails if a value of another type was stored.
    return (FileEncaculate[]) arguments.get("selectdFolderList");
  }

  /**
   * An unset "selectedPosition" reads as 0, the same default that getArguments sends.
   */
  public int getSelectedPosition() {
    return arguments.containsKey("selectedPosition") ? (Integer) arguments.get("selectedPosition") : 0;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int getActionId() {
    return R.id.action_gallerySelectorActivity_to_imageViewerSelection;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Bundle getArguments() {
    Bundle __outBundle = new Bundle();
    if (arguments.containsKey("folder_type")) {
      String folder_type = (String) arguments.get("folder_type");
      __outBundle.putString("folder_type", folder_type);
    } else {
      // A missing folder type is written as the four-letter string "null", not as a null value.
      __outBundle.putString("folder_type","null");
    }
    if (arguments.containsKey("selectedPosition")) {
      int selectedPosition = (Integer) arguments.get("selectedPosition");
      __outBundle.putInt("selectedPosition", selectedPosition);
    } else {
      __outBundle.putInt("selectedPosition", 0);
    }
    if (arguments.containsKey("selectdFolderList")) {
      FileEncaculate[] selectdFolderList = (FileEncaculate[]) arguments.get("selectdFolderList");
      __outBundle.putParcelableArray("selectdFolderList", selectdFolderList);
    } else {
      // A missing list is written as an explicit null entry, so the key still exists in the
      // Bundle.
      __outBundle.putParcelableArray("selectdFolderList", null);
    }
    return __outBundle;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || ActionGallerySelectorActivityToImageViewerSelection.class != object.getClass()) {
        return false;
    }
    ActionGallerySelectorActivityToImageViewerSelection that = (ActionGallerySelectorActivityToImageViewerSelection) object;
    // Presence is compared first because an absent key and a stored null both read back as null
    // from the getter.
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
    // Array equals compares references, so only the same array instance matches.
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
    // Arrays.hashCode hashes the elements and gives 0 for a null array.
    result = 31 * result + Arrays.hashCode(getSelectdFolderList());
    // The action id is mixed in last, so this hash differs from ImageViewerSelectionArgs's hash
    // for the same values.
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  public String toString() {
    // The array prints as its default object string, not its elements.
    return "ActionGallerySelectorActivityToImageViewerSelection(actionId=" + getActionId() + "){"
        + "folderType=" + getFolderType()
        + ", selectedPosition=" + getSelectedPosition()
        + ", selectdFolderList=" + getSelectdFolderList()
        + "}";
  }
}
