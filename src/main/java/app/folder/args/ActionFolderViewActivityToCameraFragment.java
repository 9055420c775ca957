/*
 * Describes one navigation action that opens the camera screen with an integer capture mode
 * argument. Values live in a public map that nothing here writes. getArguments turns that map into
 * the Bundle the navigation library reads, and equals, hashCode and toString all read through
 * getCaptureMode, so they see the same value.
 */
package app.folder.args;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.valvatec.R;

import java.util.HashMap;

public class ActionFolderViewActivityToCameraFragment implements NavDirections {
    /**
     * Keyed by argument name. Whether a key is present matters to equals even when its value
     * matches the default.
     */
    public final HashMap arguments = new HashMap();

    public ActionFolderViewActivityToCameraFragment(NoArgs noArgs) {
    }

    public ActionFolderViewActivityToCameraFragment() {
    }

    public int getCaptureMode() {
        // An unset capture mode reads as 1, the same default that getArguments sends.
        return this.arguments.containsKey("capture_mode") ? ((Integer) this.arguments.get("capture_mode")).intValue() : 1;
    }

    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (this.arguments.containsKey("capture_mode")) {
            __result.putInt("capture_mode", ((Integer) this.arguments.get("capture_mode")).intValue());
        } else {
            __result.putInt("capture_mode", 1);
        }
        return __result;
    }

    @Override
    public int getActionId() {
        return R.id.action_folderViewActivity_to_cameraFragment;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ActionFolderViewActivityToCameraFragment that = (ActionFolderViewActivityToCameraFragment) object;
        // An empty map and a map holding 1 report the same capture mode but are unequal, because
        // key presence is compared first.
        return this.arguments.containsKey("capture_mode") == that.arguments.containsKey("capture_mode") && getCaptureMode() == that.getCaptureMode();
    }

    public int hashCode() {
        return ((getCaptureMode() + 31) * 31) + getActionId();
    }

    public String toString() {
        return "ActionFolderViewActivityToCameraFragment(actionId=" + R.id.action_folderViewActivity_to_cameraFragment +
                "){captureMode=" + getCaptureMode() +
                "}";
    }
}
