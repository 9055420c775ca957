/*
 * Completion step of restoring the chosen files. When the inherited restore reports its result, it
 * dismisses the dialog, toasts the outcome, and reloads and redraws the bin. It then ends
 * selection mode if that mode is still open.
 */
package com.valvatec.hider.recycle;

import android.content.Context;
import android.widget.Toast;

import app.hider.tasks.RestoreFilesTask;

public class RestoreSelectedTask extends RestoreFilesTask {
    public final RestoreSelectedListener listener;

    @Override
    public void onDeleteComplete(boolean result) {
        RecycleBin.finishRestoreSelected(listener.bin,listener.dialog);
        Toast.makeText(listener.bin.getActivity(),
                result? "All files restored !!!" : "Unable to restore some files",
                Toast.LENGTH_SHORT).show();
        listener.bin.loadFiles();
        listener.bin.recyclerView.getAdapter().notifyDataSetChanged();
        // Finishing the mode clears selectedFiles and hides the bottom bar through
        // onDestroyActionMode; null means the mode has already closed.
        if(listener.bin.actionMode != null) {
            listener.bin.actionMode.finish();
        }
    }

    public RestoreSelectedTask(RestoreSelectedListener listener, Context activity) {
        super(activity);
        this.listener = listener;
    }
}
