/*
 * Cancel button handler for the delete-bookmark dialog. The handler it calls,
 * MainBrowserActivity.onDeleteBookmarkCancel, is static, so the activity instance and the dialog
 * travel here as final fields and are passed in.
 */
package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import com.valvatec.safebrowser.MainBrowserActivity;

public class DeleteBookmarkCancelListener implements View.OnClickListener    {
    public final MainBrowserActivity activity;
    public final AlertDialog dialog;

    public DeleteBookmarkCancelListener(MainBrowserActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the delete cancel; the bookmark file and the list stay as they are.
        MainBrowserActivity.onDeleteBookmarkCancel(activity, dialog);
    }
}
