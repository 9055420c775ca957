package app.browser.ui;

import a.b.k.k;

import android.view.View;

import com.valvatec.safebrowser.MainBrowserActivity;

public class MainBrowserTapListener implements View.OnClickListener {
    public final MainBrowserActivity activity;
    public final k dialog;

    public MainBrowserTapListener(MainBrowserActivity mainSetting, k k) {
        this.activity = mainSetting;
        this.dialog = k;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the add-bookmark cancel; nothing is written to the store or the list.
        MainBrowserActivity.onAddBookmarkCancel(activity, dialog);
    }
}
