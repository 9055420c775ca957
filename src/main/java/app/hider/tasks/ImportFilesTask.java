/*
 * Moves chosen media files into the app's private folder and records them in the database under a
 * target folder. Each FileEncaculate comes from the first execute argument. doInBackground copies
 * its original to a new temp-named file, and once both files exist it removes the original from
 * MediaStore and disk. It then inserts a FileModel linking the private and original paths. A
 * non-cancelable dialog shows progress and the FileTaskListener hears the result. Any exception
 * ends the batch and reports failure, keeping files already imported.
 */
package app.hider.tasks;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import com.valvatec.database.models.FileModel;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.selectors.model.FileEncaculate;

import java.io.File;
import java.util.ArrayList;

import app.callbacks.FileTaskListener;
import app.database.DatabaseHelper;
import app.folder.args.CommonUtils;

public class ImportFilesTask extends AsyncTask<ArrayList, Integer, Boolean> {

    public Context context;
    public FileTaskListener listener;
    public AlertDialog progressDialog;

    public DatabaseHelper database;
    /**
     * Supplies the type, id and name stamped on every imported record. Its type also picks the
     * MediaStore table in removeFromMediaStore.
     */
    public FoldersModel folder;

    public ImportFilesTask(FileTaskListener listener, Context context, FoldersModel folder) {
        this.listener = listener;
        this.context = context;
        this.database = new DatabaseHelper(context);
        this.folder = folder;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Importing Files");
        String body = String.format("Please Wait Importing Files(%d/%d)", 0, 0);
        builder.setMessage(body);
        progressDialog = builder.create();
        progressDialog.show();
    }

    @Override
    public Boolean doInBackground(ArrayList... lists) {
        boolean result = true;
        try {
            // Created on demand because createTempFile below needs an existing directory.
            File privateFolder = new File(HiderConstants.getHiderDirPath());
            if (!privateFolder.exists())
                privateFolder.mkdirs();

            ArrayList<FileEncaculate> files = lists[0];

            if (files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    FileEncaculate file = files.get(i);
                    File orgFile = new File(file.getFilePath());
                    // createTempFile gives a unique name starting with CALCX and ending with XXX,
                    // so two originals with the same name never collide. This name is what the
                    // record stores as name.
                    File privateFile = File.createTempFile("CALCX", "XXX", privateFolder);

                    CommonUtils.copyFile(orgFile, privateFile);
                    // The original is removed only when the copy exists and the original is still
                    // present. The copy's content is not compared with the original.
                    if (privateFile.exists() && orgFile.exists()) {
                        removeFromMediaStore(orgFile.getAbsolutePath());
                        orgFile.delete();
                    }
                    FileModel fileModel = new FileModel();
                    fileModel.setFileType(folder.getType());
                    fileModel.setAdded(System.currentTimeMillis());
                    fileModel.setCreated(System.currentTimeMillis());
                    // A folder id of -1 is stored as a null folder_id, and any other id as its
                    // decimal string.
                    fileModel.setFolder_id(folder.getId().intValue() == -1 ? null : String.valueOf(folder.getId()));
                    fileModel.setFolder_name(folder.getName());
                    fileModel.setName(privateFile.getName());
                    fileModel.setOrgName(orgFile.getName());
                    fileModel.setOrgPath(orgFile.getAbsolutePath());
                    fileModel.setPath(privateFile.getAbsolutePath());
                    fileModel.setSync_enable(true);
                    fileModel.setUserId(String.valueOf(CalcxApplication.instance.getCurrentUser().getId()));
                    // Only video entries carry a duration; every other type stores -1.
                    if (files.get(i).getFolder_type() == HiderConstants.MediaType.VIDEO)
                        fileModel.setDuration(files.get(i).getDuration());
                    else
                        fileModel.setDuration(-1L);
                    database.insertFile(fileModel);
                    // A zero-based count, so three files show 0/3, 1/3 and 2/3.
                    publishProgress(i, files.size());
                }
            }
        } catch (Exception e) {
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
        if (status.booleanValue())
            listener.onTaskDone();
        else
            listener.onTaskFailed();
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressDialog.setMessage(String.format("Please Wait Importing Files(%d/%d)", values[0], values[1]));
    }

    // Removes the MediaStore entry of the given original file
    public void removeFromMediaStore(String path) {
        try {
            String[] projection = new String[]{
                    "_id"
            };
            String[] args = new String[]{
                    path
            };
            Uri contentUri;
            ContentResolver myContentResolver = context.getContentResolver();
            // Compares the folder type with the IMAGE enum name. Any other type, not only video,
            // uses the video table.
            if (folder.getType().equals(HiderConstants.HomeItemType.IMAGE.name()))
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            else
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Looks the row up by its _data path column and deletes the first match, if any, by
            // id. Failures here are printed and swallowed, so the import carries on.
            Cursor query = myContentResolver.query(contentUri, projection, "_data = ?", args, null);
            if (query.moveToFirst()) {
                long id = query.getLong(query.getColumnIndexOrThrow("_id"));
                myContentResolver.delete(ContentUris.withAppendedId(contentUri, id), null, null);
            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
