/*
 * Fragment base that remembers the single dialog shown through showDialog, so onPause can close
 * it. It also gives subclasses a navigator that finishes the host activity.
 */
package app.hider.ui;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/** A Fragment that keeps track of the dialog it shows and closes it when paused. */
public class BaseFragment extends Fragment {
    public AlertDialog dialog;
    /** Leaves the vault: the host activity is finished. */
    public final Navigator navigator = new Navigator();

    public void showDialog(AlertDialog dialog) {
        // Only one dialog is tracked: showing a second one replaces the reference without closing
        // the first.
        this.dialog = dialog;
        dialog.show();
    }

    public void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared whichever dialog was passed in, so after any dismiss no dialog is tracked.
        this.dialog = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissDialog(dialog);
    }

    public class Navigator {
        public void onBackPressed() {
            requireActivity().finish();
        }
    }
}
