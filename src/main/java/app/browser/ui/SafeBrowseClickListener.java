package app.browser.ui;

import a.b.k.k;

import android.view.View;

import com.valvatec.safebrowser.SafeBrowseActivity;

public class SafeBrowseClickListener implements View.OnClickListener {
    public final SafeBrowseActivity activity;
    public final k dialog;

    public SafeBrowseClickListener(SafeBrowseActivity activity, k k) {
        this.activity = activity;
        this.dialog = k;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the remove-bookmark cancel; the bookmark file and icon stay unchanged.
        SafeBrowseActivity.onRemoveBookmarkCancel(activity, dialog);
    }
}
