/*
 * Saves a bookmark from the add-bookmark dialog. On confirm it first passes the dialog to the
 * activity's confirm hook. It then reads the title and URL fields and stops with a short toast if
 * either is empty. Otherwise it writes the bookmark to the activity's store and inserts a matching
 * item into the list the adapter shows. The store call and the list item use the same title, URL,
 * empty third value and primary colour, so the two stay in step.
 */
package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.browser.ui.model.BookmarkItem;

import com.valvatec.R;
import com.valvatec.safebrowser.MainBrowserActivity;

public class AddBookmarkListener implements View.OnClickListener {
    public final EditText title;
    public final MainBrowserActivity activity;
    public final AlertDialog dialog;
    public final EditText url;

    public AddBookmarkListener(MainBrowserActivity activity, AlertDialog dialog, EditText title, EditText url) {
        this.activity=activity;
        this.dialog = dialog;
        this.title=title;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // The confirm hook runs before validation, so it runs even when the input is then
        // rejected.
        MainBrowserActivity.onAddBookmarkConfirm(activity, dialog);
        // Concatenating with an empty string turns the field's Editable into a plain String.
        String titleText = title.getText() + "";
        String urlText = url.getText() + "";
        if (titleText.length() < 1) {
            Toast.makeText(activity.getActivity().getApplicationContext(), R.string.please_enter_title, Toast.LENGTH_SHORT).show();
            return;
        }
        if (urlText.length() < 1) {
            Toast.makeText(activity.getActivity().getApplicationContext(), R.string.please_enter_url, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.browserStore.addBookmark(titleText,
                urlText, "", activity.getResources().getColor(R.color.colorPrimary));
        // The last list entry stays last, so the new bookmark goes before it
        activity.bookmarks.add(activity.bookmarks.size() - 1, new BookmarkItem(titleText,
                urlText, "", activity.getResources().getColor(R.color.colorPrimary)));
        // After the insert the new item sits at size - 2. For example, [A, Z] becomes [A, New, Z]
        // with size 3, so position 1 is reported.
        activity.bookmarkAdapter.notifyItemRangeInserted(activity.bookmarks.size() - 2, 1);
    }
}
