package app.hider.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valvatec.R;
import com.valvatec.database.models.FileModel;

import java.util.List;

import app.database.DatabaseHelper;

/**
 * Restores files from the recycle bin: each goes back to its folder (recreated by name if it is
 * gone) and is no longer deleted. The sibling of DeleteDatabaseFilesTask.
 */
public abstract class DeleteFilesTask2 extends AsyncTask<List, Integer, Boolean> {
    public Context context;
    public TextView progressText;
    public AlertDialog dialog;
    public DatabaseHelper database;

    public DeleteFilesTask2(Context context) {
        this.context = context;
        this.database = new DatabaseHelper(context);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_parmanent, null, false);
        builder.setView(view);
        progressText = view.findViewById(R.id.delete);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public Boolean doInBackground(List... lists) {
        try {
            List<FileModel> files = lists[0];
            for (int i = 0; i < files.size(); i++) {
                FileModel file = files.get(i);
                file.setFolder_id(database.findOrCreateFolderId(file));
                database.restoreFile(file);
                publishProgress(i + 1, files.size());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressText.setText(context.getString(R.string.file_restored_s_s, values[0], values[1]));
    }

    @Override
    public void onPostExecute(Boolean status) {
        super.onPostExecute(status);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        onDeleteComplete(status);
    }

    public abstract void onDeleteComplete(boolean status);
}
