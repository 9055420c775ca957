/*
 * Completion step of the delete-all flow. When the inherited delete reports its result, it
 * dismisses the confirmation dialog and toasts full or partial success. It then reloads the bin's
 * files and redraws the list.
 */
package com.valvatec.hider.recycle;

import android.content.Context;
import android.widget.Toast;

import app.hider.tasks.DeleteDatabaseFilesTask;

public class DeleteAllTask extends DeleteDatabaseFilesTask {

    public final DeleteAllListener listener;

    @Override
    public void onDeleteComplete(boolean result) {
        RecycleBin.finishDeleteAll(listener.bin,listener.dialog);
        Toast.makeText(listener.bin.getActivity(),
                result? "All Files Deleted !!!" : "Unable to Delete some files!!!",
                Toast.LENGTH_SHORT).show();
        // loadFiles refills the shared list first, so the full redraw shows the current records.
        listener.bin.loadFiles();
        listener.bin.recyclerView.getAdapter().notifyDataSetChanged();
    }

    public DeleteAllTask(DeleteAllListener listener, Context activity) {
        super(activity);
        this.listener = listener;
    }
}
