package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import com.valvatec.safebrowser.MainBrowserActivity;

public class MainBrowserTapListener implements View.OnClickListener {
    public final MainBrowserActivity activity;
    public final AlertDialog dialog;

    public MainBrowserTapListener(MainBrowserActivity mainSetting, AlertDialog k) {
        this.activity = mainSetting;
        this.dialog = k;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the add-bookmark cancel; nothing is written to the store or the list.
        MainBrowserActivity.onAddBookmarkCancel(activity, dialog);
    }
}
