/*
 * Marks a batch of files as deleted through DatabaseHelper.markFileDeleted and touches nothing on
 * disk itself. The list comes through the constructor rather than execute. A non-cancelable dialog
 * shows progress while the loop runs. Once the dialog is dismissed, the FileTaskListener learns
 * the outcome through onTaskDone or onTaskFailed.
 */
package app.hider.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.valvatec.database.models.FileModel;

import java.util.ArrayList;

import app.callbacks.FileTaskListener;
import app.database.DatabaseHelper;

public class DeleteFilesTask extends AsyncTask<Void, Integer, Boolean> {

    public Context context;
    public FileTaskListener listener;
    public AlertDialog progressDialog;

    public DatabaseHelper database;
    public ArrayList<FileModel> files;

    public DeleteFilesTask(FileTaskListener listener, Context context, ArrayList<FileModel> files) {
        this.listener = listener;
        this.context = context;
        this.database = new DatabaseHelper(context);
        this.files = files;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Deleting Files");
        // Reads 0/0 until the first progress update arrives.
        String body = String.format("Please Wait Deleting Files(%d/%d)", 0, 0);
        builder.setMessage(body);
        progressDialog = builder.create();
        progressDialog.show();
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        boolean result = true;
        try {
            for (int i = 0; i < files.size(); i++) {
                FileModel fileModel = files.get(i);
                database.markFileDeleted(fileModel);
                // The index is zero-based, so with 4 files the dialog reads 0/4 after the first
                // and 3/4 after the last.
                publishProgress(i, files.size());
            }
        } catch (Exception e) {
            // Any exception stops the loop, and files already marked stay marked.
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onPostExecute(Boolean status) {
        super.onPostExecute(status);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // status is never null here, because doInBackground returns a primitive boolean that gets
        // boxed.
        if (status.booleanValue())
            listener.onTaskDone();
        else
            listener.onTaskFailed();
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressDialog.setMessage(String.format("Please Wait Deleting Files(%d/%d)", values[0], values[1]));
    }

}
