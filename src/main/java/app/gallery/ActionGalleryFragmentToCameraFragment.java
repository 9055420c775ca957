/*
 * Describes one navigation action to the camera screen with a single optional integer,
 * capture_mode, held in a public map that callers fill before handing the object to navigation.
 * getArguments copies it into a Bundle and fills in 1 when it is absent, while equals, hashCode
 * and toString read it through getCaptureMode.
 */
package app.gallery;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.valvatec.R;

import java.util.HashMap;

public class ActionGalleryFragmentToCameraFragment
        implements NavDirections {
    /**
     * Raw map keyed by argument name. Neither constructor puts anything in it, so every entry
     * comes from outside, and a value stored under capture_mode must be an Integer or the casts
     * below throw.
     */
    public final HashMap arguments = new HashMap();

    public ActionGalleryFragmentToCameraFragment(GalleryDirectionsScope scope) {
    }

    public ActionGalleryFragmentToCameraFragment() {
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (arguments.containsKey("capture_mode")) {
            // Because of unboxing, a null stored under the key throws here instead of falling back
            // to 1.
            int captureMode = (Integer) arguments.get("capture_mode");
            bundle.putInt("capture_mode", captureMode);
        } else {
            bundle.putInt("capture_mode", 1);
        }
        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.action_galleryFragment_to_cameraFragment;
    }

    /**
     * An unset capture_mode reads as 1, the same default that getArguments sends.
     */
    public int getCaptureMode() {
        return arguments.containsKey("capture_mode") ? (Integer) arguments.get("capture_mode") : 1;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || ActionGalleryFragmentToCameraFragment.class != object.getClass()) {
            return false;
        }
        ActionGalleryFragmentToCameraFragment that = (ActionGalleryFragmentToCameraFragment) object;
        // Key presence is compared before the value, so an unset capture_mode and one explicitly
        // set to 1 are unequal, even though hashCode gives both the same number.
        if (arguments.containsKey("capture_mode") != that.arguments.containsKey("capture_mode")) {
            return false;
        }
        if (getCaptureMode() != that.getCaptureMode()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With capture mode 1 this step gives 31 * 1 + 1 = 32; the action id is then folded in on
        // top, wrapping on overflow like any int arithmetic.
        result = 31 * result + getCaptureMode();
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        return "ActionGalleryFragmentToCameraFragment(actionId=" + getActionId() + "){" +
                "captureMode=" + getCaptureMode() +
                "}";
    }
}
