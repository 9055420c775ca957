/*
 * Deletes a batch of break-in records on a background thread. Each record's row is removed from
 * the break_ins table, then its file on disk. onPreExecute shows a dialog, and onProgressUpdate
 * fills its text view with a done/total count. onPostExecute closes the dialog and passes the
 * outcome to the subclass through onDeleteCompleteBreakins. The list must be passed as the first
 * execute argument.
 */
package app.hider.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valvatec.R;
import com.valvatec.database.models.BreakInModel;

import java.io.File;
import java.util.List;

import app.database.DatabaseHelper;

public abstract class BreakInDeleteTask extends AsyncTask<List, Integer, Boolean>
{
    public Context context;
    public AlertDialog progressDialog;
    public TextView progressText;
    public DatabaseHelper database;

    public BreakInDeleteTask(Context context) {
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
        progressDialog = builder.create();
        progressDialog.show();
    }

    @Override
    public Boolean doInBackground(List... lists) {
        boolean result = false;
        try {
            // Unchecked cast: the raw List is assumed to hold BreakInModel items. An empty list
            // skips the loop and still returns true.
            List<BreakInModel> files = lists[0];
            if (files.size()>0) {
                for (int i = 0; i < files.size(); i++) {
                    BreakInModel file = files.get(i);
                    // Each row and its file are removed one at a time, so an exception part-way
                    // leaves the earlier items deleted and returns false.
                    database.getWritableDatabase().delete("break_ins", "__ID = ?",
                            new String[]{String.valueOf(file.getId())});
                    File localFile = new File(file.getPath());
                    if (localFile.exists())
                        localFile.delete();
                    // Counts are one-based, so the third of five items reports 3 and 5.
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
        // The dialog is cancelable, so the user may already have closed it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        onDeleteCompleteBreakins(status);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressText.setText(String.format(context.getString(R.string.file_deleted_s_s),
                String.valueOf(values[0]),
                String.valueOf(values[1])));
    }

    public abstract void onDeleteCompleteBreakins(boolean status);
}
