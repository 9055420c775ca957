package com.valvatec.hider.recycle;

import a.b.k.k;

import android.view.View;

/**
 * Confirm button of delete-selected. It runs the task on the fragment's selectedFiles list as it
 * stands when tapped.
 */
public class DeleteSelectedListener implements View.OnClickListener {
    public final RecycleBin bin;
    public final k dialog;
    public DeleteSelectedListener(RecycleBin bin, k dialog) {
        this.bin = bin;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        new DeleteSelectedTask(this,bin.z())
                .execute(bin.selectedFiles);
    }
}
