package app.browser.ui;

import a.b.k.k;

import android.view.View;

import com.valvatec.safebrowser.HistoryActivity;

public class HistoryClearListener implements View.OnClickListener {
    public final HistoryActivity activity;
    public final k dialog;

    @Override
    public void onClick(View v) {
        HistoryActivity.confirmClear(activity,dialog);
        // Rows are removed only if clearing the store succeeds.
        if (activity.historyStore.clearHistory()) {
            // Taken before clear(), because afterwards size() is 0 and the range would cover
            // nothing.
            int size = activity.historyItems.size();
            activity.historyItems.clear();
            activity.adapter.a_5.d(0, size);
            activity.emptyView.setVisibility(View.INVISIBLE);
        }
    }

    public HistoryClearListener(HistoryActivity activity, k dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
