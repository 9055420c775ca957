package com.valvatec.hider.recycle;

import a.b.k.k;

import android.view.View;

/**
 * Confirm button of restore-all. It runs the task on every file in the fragment's list.
 */
public class RestoreAllListener implements View.OnClickListener {
    public final RecycleBin bin;
    public final k dialog;
    public RestoreAllListener(RecycleBin bin, k dialog) {
        this.bin = bin;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        new RestoreAllTask(this,bin.z())
                .execute(bin.files);
    }

}
