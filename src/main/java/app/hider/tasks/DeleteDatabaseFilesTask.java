/*
 * Permanently removes a batch of stored files on a background thread. For each item,
 * doInBackground deletes its record through DatabaseHelper.deleteFile, then the file at its path,
 * and publishes a one-based count. The dialog built in onPreExecute shows that count through
 * onProgressUpdate. onPostExecute closes the dialog and passes the outcome to the subclass's
 * onDeleteComplete.
 */
package app.hider.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valvatec.R;
import com.valvatec.database.models.FileModel;

import java.io.File;
import java.util.List;

import app.database.DatabaseHelper;

public abstract class DeleteDatabaseFilesTask extends AsyncTask<List, Integer, Boolean> {
    public Context context;
    public TextView progressText;
    public AlertDialog dialog;
    public DatabaseHelper database;

    public DeleteDatabaseFilesTask(Context context) {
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
        boolean result = false;
        try {
            // Unchecked cast of the first execute argument. An empty list does nothing and reports
            // true.
            List<FileModel> files = lists[0];
            if (files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    FileModel file = files.get(i);
                    // The record goes first. The boolean from File.delete is not checked, so a
                    // file that stays does not stop the loop. A thrown exception does stop it,
                    // leaving earlier items deleted and reporting false.
                    database.deleteFile(file);
                    File localFile = new File(file.getPath());
                    if (localFile.exists())
                        localFile.delete();
                    publishProgress(i + 1, files.size());
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPostExecute(Boolean status) {
        super.onPostExecute(status);
        // The dialog is cancelable, so the user may already have dismissed it.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        onDeleteComplete(status);
    }

    public abstract void onDeleteComplete(boolean status);

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressText.setText(String.format(context.getString(R.string.file_deleted_s_s),
                String.valueOf(values[0]),
                String.valueOf(values[1])));
    }
}
