/*
 * Cancel button handler for the add-bookmark dialog. It keeps the browser activity and the dialog
 * it was created with, and passes both to the static MainBrowserActivity.onAddBookmarkCancel on
 * each click.
 */
package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import com.valvatec.safebrowser.MainBrowserActivity;

public class AddBookmarkCancelListener implements View.OnClickListener {
    public final MainBrowserActivity activity;
    public final AlertDialog dialog;

    public AddBookmarkCancelListener(MainBrowserActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the add-bookmark cancel; nothing is written to the store or the list.
        MainBrowserActivity.onAddBookmarkCancel(activity, dialog);
    }
}
