/*
 * Holds the lock flag for the host activities. Pausing clears the application's current user and
 * raises locked, and the camera shortcut takes the same path.
 */
package app.hider.ui;

import androidx.lifecycle.ViewModel;

import com.valvatec.hider.CalcxApplication;

/** Told by the host activities when they pause and when the camera shortcut opens. */
public class NavViewModel extends ViewModel {
    /** Set when an open vault was left; the host shows the calculator again on return. */
    public boolean locked;

    /** Leaving the host locks an open vault: the current user is cleared. */
    public void onHostPaused() {
        if (CalcxApplication.instance.getCurrentUser() != null) {
            CalcxApplication.instance.setUser(null);
            // Set only when a user was signed in; nothing in this class lowers it again.
            locked = true;
        }
    }

    /** The camera shortcut starts from a locked vault; its host then opens the camera as the owner. */
    public void onCameraOpened() {
        onHostPaused();
    }
}
