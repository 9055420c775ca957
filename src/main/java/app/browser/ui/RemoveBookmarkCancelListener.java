/*
 * Cancel button handler for the remove-bookmark dialog of the page view. It holds a
 * SafeBrowseActivity and its dialog and hands both to the static
 * SafeBrowseActivity.onRemoveBookmarkCancel when clicked.
 */
package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import com.valvatec.safebrowser.SafeBrowseActivity;

public class RemoveBookmarkCancelListener implements View.OnClickListener {
    public final SafeBrowseActivity activity;
    public final AlertDialog dialog;

    public RemoveBookmarkCancelListener(SafeBrowseActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the remove-bookmark cancel; the bookmark file and icon stay unchanged.
        SafeBrowseActivity.onRemoveBookmarkCancel(activity, dialog);
    }
}
