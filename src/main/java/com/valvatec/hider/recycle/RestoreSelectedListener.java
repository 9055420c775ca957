/*
 * Confirm-button handler for the restore-selected dialog. A click passes the bin's selectedFiles
 * list to a new RestoreSelectedTask, which reads the bin and dialog back through this listener.
 */
package com.valvatec.hider.recycle;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

public class RestoreSelectedListener implements View.OnClickListener {
    public final RecycleBin bin;
    public final AlertDialog dialog;
    public RestoreSelectedListener(RecycleBin bin, AlertDialog dialog) {
        this.bin = bin;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        new RestoreSelectedTask(this,bin.getActivity())
                .execute(bin.selectedFiles);
    }

}
