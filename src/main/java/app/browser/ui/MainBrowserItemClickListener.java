package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import com.valvatec.safebrowser.MainBrowserActivity;

public class MainBrowserItemClickListener implements View.OnClickListener {
    public final MainBrowserActivity activity;
    public final AlertDialog dialog;

    public MainBrowserItemClickListener(MainBrowserActivity mainSetting, AlertDialog k) {
        this.activity = mainSetting;
        this.dialog = k;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the clear-data cancel to the activity; no history or cookies are touched.
        MainBrowserActivity.onClearDataCancel(activity, dialog);
    }
}
