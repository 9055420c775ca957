/*
 * Describes the navigation action from the folder view to a video player, carrying two string
 * arguments, address and mode. getArguments copies each from the public map into a Bundle or
 * substitutes the text "null". equals compares them in that order with null-aware checks.
 */
package app.folder.args;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.valvatec.R;

import java.util.HashMap;

public class ActionFolderViewActivityToVideoPlayerActivity2 implements NavDirections {
    /**
     * Nothing in this class writes to it. Both getters cast the stored value to String.
     */
    public final HashMap arguments = new HashMap();

    public ActionFolderViewActivityToVideoPlayerActivity2(NoArgs noArgs) {
    }

    public ActionFolderViewActivityToVideoPlayerActivity2() {
    }

    public String getAddress() {
        return (String) this.arguments.get("address");
    }

    public String getMode() {
        return (String) this.arguments.get("mode");
    }

    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (this.arguments.containsKey("address")) {
            __result.putString("address", (String) this.arguments.get("address"));
        } else {
            // An absent key becomes the literal text "null" in the Bundle, while getAddress and
            // getMode report a null reference for the same instance.
            __result.putString("address", "null");
        }
        if (this.arguments.containsKey("mode")) {
            __result.putString("mode", (String) this.arguments.get("mode"));
        } else {
            __result.putString("mode", "null");
        }
        return __result;
    }

    @Override
    public int getActionId() {
        return R.id.action_folderViewActivity_to_videoPlayerActivity2;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ActionFolderViewActivityToVideoPlayerActivity2 that = (ActionFolderViewActivityToVideoPlayerActivity2) object;
        // Address is compared first, and any mismatch returns false at once. Only when it matches
        // does the mode comparison decide the result.
        if (this.arguments.containsKey("address") != that.arguments.containsKey("address")) {
            return false;
        }
        if (getAddress() != null) {
            if (!getAddress().equals(that.getAddress())) {
                return false;
            }
        } else if (that.getAddress() != null) {
            return false;
        }
        if (this.arguments.containsKey("mode") != that.arguments.containsKey("mode")) {
            return false;
        }
        if (getMode() != null) {
            if (getMode().equals(that.getMode())) {
                return true;
            }
        } else if (that.getMode() == null) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Folds address hash, then mode hash, then action id with multiplier 31. Two nulls give
        // ((0 + 31) * 31 + 0) * 31 = 29791 before the action id.
        return (((((getAddress() != null ? getAddress().hashCode() : 0) + 31) * 31) + (getMode() != null ? getMode().hashCode() : 0)) * 31) + getActionId();
    }

    public String toString() {
        return "ActionFolderViewActivityToVideoPlayerActivity2(actionId=" + R.id.action_folderViewActivity_to_videoPlayerActivity2 +
                "){address=" + getAddress() + ", mode=" + getMode() +
                "}";
    }
}
