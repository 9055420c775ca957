/*
 * Deletes a bookmark chosen in a dialog. It calls the activity's confirm hook, removes the
 * bookmark's file if it exists, then drops the entry from the shown list and tells the adapter
 * which position went away.
 */
package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import app.browser.ui.model.BookmarkItem;

import com.valvatec.safebrowser.MainBrowserActivity;

import java.io.File;

public class DeleteBookmarkListener implements View.OnClickListener {
    public final BookmarkItem entry;
    public final MainBrowserActivity activity;
    public final AlertDialog dialog;

    public DeleteBookmarkListener(MainBrowserActivity activity, AlertDialog dialog, BookmarkItem entry) {
        this.activity = activity;
        this.dialog = dialog;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        MainBrowserActivity.onDeleteBookmarkConfirm(activity, dialog);
        File bookmarkFile = new File(activity.browserStore.getBookmarkPath(entry.path));
        if (bookmarkFile.exists()) {
            bookmarkFile.delete();
        }
        // The entry must still be in the list: indexOf returns -1 otherwise, and remove(-1)
        // throws.
        int location = activity.bookmarks.indexOf(entry);
        activity.bookmarks.remove(location);
        activity.bookmarkAdapter.notifyItemRemoved(location);
    }
}
