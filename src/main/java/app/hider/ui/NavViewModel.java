package app.hider.ui;

import androidx.lifecycle.ViewModel;

/** Told by the host activities when they pause and when the camera shortcut opens. */
public class NavViewModel extends ViewModel {

    public void onHostPaused() {
    }

    public void onCameraOpened() {
    }
}
