/*
 * Clears all browsing history after the user confirms. It dismisses the dialog and asks the
 * history store to clear. Only if that reports success does it empty the shown list, notify the
 * adapter of the removed range and show the empty view.
 */
package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import com.valvatec.safebrowser.HistoryActivity;

public class HistoryClearListener implements View.OnClickListener {
    public final HistoryActivity activity;
    public final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        activity.dismissDialog(dialog);
        if (activity.historyStore.clearHistory()) {
            // The count is taken before clear(), because the adapter needs the old range. With 5
            // items, positions 0 to 4 are reported removed.
            int size = activity.historyItems.size();
            activity.historyItems.clear();
            activity.adapter.notifyItemRangeRemoved(0, size);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    public HistoryClearListener(HistoryActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
