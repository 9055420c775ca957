/*
 * Completion step of deleting the chosen files. After the inherited delete reports its result, it
 * dismisses the dialog, toasts the outcome and reloads and redraws the bin. It then ends selection
 * mode if that mode is still open.
 */
package com.valvatec.hider.recycle;

import android.content.Context;
import android.widget.Toast;

import app.hider.tasks.DeleteDatabaseFilesTask;

public class DeleteSelectedTask extends DeleteDatabaseFilesTask {

    public final DeleteSelectedListener listener;

    @Override
    public void onDeleteComplete(boolean result) {
        RecycleBin.finishDeleteSelected(listener.bin,listener.dialog);
        Toast.makeText(listener.bin.getActivity(),
                result? "All Files Deleted !!!" : "Unable to Delete some files!!!",
                Toast.LENGTH_SHORT).show();
        listener.bin.loadFiles();
        listener.bin.recyclerView.getAdapter().notifyDataSetChanged();
        // Finishing the mode runs the bin's onDestroyActionMode, which clears selectedFiles and
        // hides the bottom bar.
        if(listener.bin.actionMode != null) {
            listener.bin.actionMode.finish();
        }
    }

    public DeleteSelectedTask(DeleteSelectedListener listener, Context activity) {
        super(activity);
        this.listener = listener;
    }
}
