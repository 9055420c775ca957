package app.browser.ui;

import a.b.k.k;

import android.view.View;

import com.valvatec.safebrowser.MainBrowserActivity;

public class MainBrowserActionListener implements View.OnClickListener    {
    public final MainBrowserActivity activity;
    public final k dialog;

    public MainBrowserActionListener(MainBrowserActivity mainSetting, k k) {
        this.activity = mainSetting;
        this.dialog = k;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the delete cancel; the bookmark file and the list stay as they are.
        MainBrowserActivity.onDeleteBookmarkCancel(activity, dialog);
    }
}
