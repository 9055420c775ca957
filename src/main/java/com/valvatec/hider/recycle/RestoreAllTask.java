/*
 * Completion step of restoring everything. When the inherited restore reports through
 * onDeleteComplete, it dismisses the dialog and toasts full or partial success. It then reloads
 * and redraws the bin.
 */
package com.valvatec.hider.recycle;

import android.content.Context;
import android.widget.Toast;

import app.hider.tasks.RestoreFilesTask;

public class RestoreAllTask extends RestoreFilesTask {
    public final RestoreAllListener listener;
    public RestoreAllTask(RestoreAllListener listener, Context activity) {
        super(activity);
        this.listener = listener;
    }
    @Override
    public void onDeleteComplete(boolean result) {
        RecycleBin.finishRestoreAll(listener.bin,listener.dialog);
        Toast.makeText(listener.bin.getActivity(),
                result? "All files restored !!!" : "Unable to restore some files",
                Toast.LENGTH_SHORT).show();
        // loadFiles also shows the empty placeholder when no records are left.
        listener.bin.loadFiles();
        listener.bin.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
