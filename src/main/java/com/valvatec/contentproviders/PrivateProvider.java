/*
 * Serves read-only access to files kept under the hider directory through a ContentProvider.
 * openFile is the only operation with real behaviour; query, insert, update, delete and getType
 * return 0 or null. openFile strips the last extension from the URI path and joins the rest onto
 * the hider directory path. It then uses isInsideDir to refuse any result that resolves outside
 * that directory, and only then opens the file.
 */
package com.valvatec.contentproviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.hider.tasks.HiderConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PrivateProvider extends ContentProvider {


    public PrivateProvider() {
    }

    @Override
    public int delete( Uri uri,  String selection,  String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType( Uri uri) {
        return null;
    }

    @Override
    public Uri insert( Uri uri,  ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public ParcelFileDescriptor openFile( Uri uri,  String mode) throws FileNotFoundException {
        String url=uri.getPath();
        // Drop the extension to get the stored file's path inside the hider directory
        String finalPath= url.substring(0,url.lastIndexOf("."));

        String hiderDir = HiderConstants.getHiderDirPath();
        File toread = new File(hiderDir + finalPath);
        try {
            if (!isInsideDir(new File(hiderDir), toread)) {
                throw new FileNotFoundException(finalPath);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(finalPath);
        }
        Log.d("Called ","provider");
        // A missing file or a directory ends in IllegalArgumentException rather than
        // FileNotFoundException. The mode argument is never consulted, and the returned descriptor
        // is always read-only.
        if (!toread.exists() || toread.isDirectory()) {
            throw new IllegalArgumentException();
        } else {
            return ParcelFileDescriptor.open(
                    toread, ParcelFileDescriptor.MODE_READ_ONLY);
        }


    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Canonical paths resolve .. segments and symbolic links first. The trailing separator
        // stops a sibling such as /hider2/a from passing the check for /hider, and the directory
        // itself does not count as inside.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    @Override
    public Cursor query( Uri uri,  String[] projection,  String selection,  String[] selectionArgs,  String sortOrder) {
        return null;
    }

    @Override
    public int update( Uri uri,  ContentValues values,  String selection,  String[] selectionArgs) {
        return 0;
    }
}
