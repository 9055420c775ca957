/*
 * Describes the action to the video player screen with two optional string arguments, address and
 * mode, held in a public map. getArguments copies each into a Bundle and uses the text "null" when
 * one is missing. The getters, equals, hashCode and toString read the raw map entries, where a
 * missing key is a real null.
 */
package app.gallery;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.valvatec.R;

import java.util.HashMap;

public class ActionGalleryFragmentToVideoPlayerActivity2
        implements NavDirections {
    /**
     * Only String values fit here; anything else under address or mode throws ClassCastException
     * in the casts below.
     */
    public final HashMap arguments = new HashMap();

    public ActionGalleryFragmentToVideoPlayerActivity2(GalleryDirectionsScope scope) {
    }

    public ActionGalleryFragmentToVideoPlayerActivity2() {
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (arguments.containsKey("address")) {
            String address = (String) arguments.get("address");
            bundle.putString("address", address);
        } else {
            // The receiving side sees "null" as text, so it cannot tell an unset address from one
            // whose value is that word.
            bundle.putString("address", "null");
        }
        if (arguments.containsKey("mode")) {
            String mode = (String) arguments.get("mode");
            bundle.putString("mode", mode);
        } else {
            bundle.putString("mode", "null");
        }
        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.action_galleryFragment_to_videoPlayerActivity2;
    }

    public String getAddress() {
        return (String) arguments.get("address");
    }

    public String getMode() {
        return (String) arguments.get("mode");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || ActionGalleryFragmentToVideoPlayerActivity2.class != object.getClass()) {
            return false;
        }
        ActionGalleryFragmentToVideoPlayerActivity2 that = (ActionGalleryFragmentToVideoPlayerActivity2) object;
        // Both keys are compared first by presence and then by string equality, with null matching
        // only null.
        if (arguments.containsKey("address") != that.arguments.containsKey("address")) {
            return false;
        }
        if (getAddress() != null ? !getAddress().equals(that.getAddress()) : that.getAddress() != null) {
            return false;
        }
        if (arguments.containsKey("mode") != that.arguments.containsKey("mode")) {
            return false;
        }
        if (getMode() != null ? !getMode().equals(that.getMode()) : that.getMode() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Each missing string adds 0, so with both missing the result is 31 * 31 = 961 before the
        // action id.
        result = 31 * result + (getAddress() != null ? getAddress().hashCode() : 0);
        result = 31 * result + (getMode() != null ? getMode().hashCode() : 0);
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        // toString prints the getter values, so a missing argument shows as null rather than as
        // the Bundle default.
        return "ActionGalleryFragmentToVideoPlayerActivity2(actionId=" + getActionId() + "){" +
                "address=" + getAddress() +
                ", mode=" + getMode() +
                "}";
    }
}
