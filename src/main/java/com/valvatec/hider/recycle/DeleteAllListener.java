/*
 * Confirm-button handler for the delete-all dialog. A click passes the bin's whole files list to a
 * new DeleteAllTask, which reads the bin and dialog back through this listener.
 */
package com.valvatec.hider.recycle;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

public class DeleteAllListener implements View.OnClickListener {
    public final RecycleBin bin;
    public final AlertDialog dialog;
    public DeleteAllListener(RecycleBin bin,AlertDialog dialog) {
        this.bin = bin;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        new DeleteAllTask(this,bin.getActivity()).execute(bin.files);
    }

}
