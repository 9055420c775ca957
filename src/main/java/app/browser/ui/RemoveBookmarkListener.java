/*
 * Removes the bookmark for the page the WebView is showing. It calls the activity's confirm hook,
 * then deletes the bookmark file whose path the store derives from the current URL. On success it
 * switches the bookmark button to its unpressed image, clears isBookmarked and records the URL in
 * MainBrowserActivity's static removed list.
 */
package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.util.Log;
import android.view.View;

import com.valvatec.R;
import com.valvatec.safebrowser.MainBrowserActivity;
import com.valvatec.safebrowser.SafeBrowseActivity;

import java.io.File;

public class RemoveBookmarkListener implements View.OnClickListener {
    public final SafeBrowseActivity activity;
    public final AlertDialog dialog;

    public RemoveBookmarkListener(SafeBrowseActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SafeBrowseActivity.onRemoveBookmarkConfirm(activity, dialog);
        // getUrl is read again below, so both reads assume the WebView has not navigated in
        // between.
        File file = new File(activity.browserStore.getBookmarkPath(activity.webView.getUrl()));
        if (file.exists()) {
            boolean file_delete = file.delete();
            Log.d(activity.logTag, "file deleted?: " + file_delete);
            // The button, the flag and the removed list change only when the delete call reports
            // true. A missing file or failed delete leaves the page marked as bookmarked.
            if (file_delete) {
                activity.bookmarkButton.setImageResource(R.drawable.bookmark_unpress);
                activity.isBookmarked = false;
                // The static list is updated only when it has been created; a null list means the
                // URL is simply not recorded.
                if (MainBrowserActivity.removedBookmarkUrls != null) {
                    MainBrowserActivity.removedBookmarkUrls.add(activity.webView.getUrl());
                }
            }
        }
    }
}
