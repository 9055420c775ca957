package app.browser.ui;

import a.b.k.k;

import android.view.View;

import com.valvatec.safebrowser.MainBrowserActivity;

public class MainBrowserItemClickListener implements View.OnClickListener {
    public final MainBrowserActivity activity;
    public final k dialog;

    public MainBrowserItemClickListener(MainBrowserActivity mainSetting, k k) {
        this.activity = mainSetting;
        this.dialog = k;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the clear-data cancel to the activity; no history or cookies are touched.
        MainBrowserActivity.onClearDataCancel(activity, dialog);
    }
}
