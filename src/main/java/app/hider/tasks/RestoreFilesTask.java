/*
 * Runs in the background over the files in the first list argument. Each file gets a folder and is
 * restored through the inherited database. After each file, the done and total counts go to the
 * inherited progress text.
 */
package app.hider.tasks;

import android.content.Context;

import com.valvatec.R;
import com.valvatec.database.models.FileModel;

import java.util.List;

/**
 * Restores files from the recycle bin: each goes back to its folder (recreated by name if it is
 * gone) and is no longer deleted. It shows the same progress dialog as DeleteDatabaseFilesTask.
 */
public abstract class RestoreFilesTask extends DeleteDatabaseFilesTask {

    public RestoreFilesTask(Context context) {
        super(context);
    }

    @Override
    public Boolean doInBackground(List... lists) {
        try {
            List<FileModel> files = lists[0];
            for (int i = 0; i < files.size(); i++) {
                FileModel file = files.get(i);
                // The folder id is set before restoreFile, so the restored row points at a folder
                // that exists.
                file.setFolder_id(database.findOrCreateFolderId(file));
                database.restoreFile(file);
                publishProgress(i + 1, files.size());
            }
            // Any exception ends the loop and returns false, and files restored before it stay
            // restored.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        // values is the (done, total) pair from publishProgress, e.g. 3 and 10 after the third of
        // ten files.
        progressText.setText(context.getString(R.string.file_restored_s_s, values[0], values[1]));
    }
}
