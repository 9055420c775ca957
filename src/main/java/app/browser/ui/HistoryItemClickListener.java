package app.browser.ui;

import a.b.k.k;

import android.view.View;

import com.valvatec.safebrowser.HistoryActivity;

/**
 * Click handler that only passes the activity and its dialog to HistoryActivity.dismissDialog and
 * changes nothing else.
 */
public class HistoryItemClickListener implements View.OnClickListener {
    public final HistoryActivity activity;
    public final k dialog;

    public HistoryItemClickListener(HistoryActivity activity, k k) {
        this.activity = activity;
        this.dialog = k;
    }

    @Override
    public void onClick(View v) {
        HistoryActivity.dismissDialog(activity,dialog);
    }
}
