package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import com.valvatec.safebrowser.SafeBrowseActivity;

public class SafeBrowseClickListener implements View.OnClickListener {
    public final SafeBrowseActivity activity;
    public final AlertDialog dialog;

    public SafeBrowseClickListener(SafeBrowseActivity activity, AlertDialog k) {
        this.activity = activity;
        this.dialog = k;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the remove-bookmark cancel; the bookmark file and icon stay unchanged.
        SafeBrowseActivity.onRemoveBookmarkCancel(activity, dialog);
    }
}
