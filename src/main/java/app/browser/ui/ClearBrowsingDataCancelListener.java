/*
 * Cancel button handler for the clear-browsing-data dialog. It keeps the activity and dialog given
 * at construction and passes both to the static MainBrowserActivity.onClearDataCancel; the clicked
 * view is ignored.
 */
package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import com.valvatec.safebrowser.MainBrowserActivity;

public class ClearBrowsingDataCancelListener implements View.OnClickListener {
    public final MainBrowserActivity activity;
    public final AlertDialog dialog;

    public ClearBrowsingDataCancelListener(MainBrowserActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the clear-data cancel to the activity; no history or cookies are touched.
        MainBrowserActivity.onClearDataCancel(activity, dialog);
    }
}
