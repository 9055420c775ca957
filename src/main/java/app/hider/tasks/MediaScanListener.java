/*
 * Scan-completion callback tied to the UnlockFilesTask given at construction. The scanner passes
 * the scanned path and its content Uri, which is null if the scan failed.
 */
package app.hider.tasks;

import android.media.MediaScannerConnection;
import android.net.Uri;

/** Told by the media scanner when a file that UnlockFilesTask put back has been scanned. */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final UnlockFilesTask task;

    public MediaScanListener(UnlockFilesTask task) {
        this.task = task;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
