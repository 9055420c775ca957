/*
 * Holds the capture mode argument for the camera capture screen, with equality and hashing over
 * that one value.
 */
package app.folder.args;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CameraCaptureActivityArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    public CameraCaptureActivityArgs() {
    }

    public int getCaptureMode() {
        // Unboxes directly, so capture_mode must be in the map. No default is applied here.
        return ((Integer) this.arguments.get("capture_mode")).intValue();
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        CameraCaptureActivityArgs that = (CameraCaptureActivityArgs) object;
        // Key presence is compared before the value, and both sides go through getCaptureMode.
        return this.arguments.containsKey("capture_mode") == that.arguments.containsKey("capture_mode") && getCaptureMode() == that.getCaptureMode();
    }

    public int hashCode() {
        // For example, capture mode 1 hashes to 32.
        return getCaptureMode() + 31;
    }

    public String toString() {
        return "CameraCaptureActivityArgs{captureMode=" + getCaptureMode() +
                "}";
    }
}
