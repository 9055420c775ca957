/*
 * Confirm-button handler for the delete-selected dialog. A click passes the bin's selectedFiles
 * list to a new DeleteSelectedTask, which reads the bin and dialog back through this listener.
 */
package com.valvatec.hider.recycle;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

public class DeleteSelectedListener implements View.OnClickListener {
    public final RecycleBin bin;
    public final AlertDialog dialog;
    public DeleteSelectedListener(RecycleBin bin, AlertDialog dialog) {
        this.bin = bin;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        new DeleteSelectedTask(this,bin.getActivity())
                .execute(bin.selectedFiles);
    }
}
