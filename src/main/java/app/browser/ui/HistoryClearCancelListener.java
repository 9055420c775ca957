/*
 * Holds the history screen and its dialog in final fields set once, so one instance serves one
 * dialog. The click's view argument is not used; the close goes through HistoryActivity's own
 * dismissDialog taking the AlertDialog.
 */
package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import com.valvatec.safebrowser.HistoryActivity;

/**
 * Click handler that only passes the activity and its dialog to HistoryActivity.dismissDialog and
 * changes nothing else.
 */
public class HistoryClearCancelListener implements View.OnClickListener {
    public final HistoryActivity activity;
    public final AlertDialog dialog;

    public HistoryClearCancelListener(HistoryActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(dialog);
    }
}
