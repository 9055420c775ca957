package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import com.valvatec.safebrowser.MainBrowserActivity;

public class MainBrowserActionListener implements View.OnClickListener    {
    public final MainBrowserActivity activity;
    public final AlertDialog dialog;

    public MainBrowserActionListener(MainBrowserActivity mainSetting, AlertDialog k) {
        this.activity = mainSetting;
        this.dialog = k;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the delete cancel; the bookmark file and the list stay as they are.
        MainBrowserActivity.onDeleteBookmarkCancel(activity, dialog);
    }
}
