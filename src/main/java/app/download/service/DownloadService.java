/*
 * Downloads files named by start intents one at a time on a single background thread. Each file
 * goes either into the hider directory, where images and videos also get a vault database row, or
 * into the public Downloads folder. onStartCommand reads the intent extras, raises the shared
 * active counter and queues a DownloadTask. The task streams the HTTP body to the file chosen by
 * resolveOutputFile while updating one progress notification. It then lowers the counter and stops
 * the service once the counter reaches zero. lastDownloadedFile is a static that holds the file
 * being written by the running task.
 */
package app.download.service;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import app.database.DatabaseHelper;
import app.hider.tasks.HiderConstants;
import app.hider.tasks.MimeTypes;

import com.valvatec.R;
import com.valvatec.database.models.FileModel;
import com.valvatec.hider.CalcxApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadService extends Service
{

    /**
     * A single-thread executor, so queued downloads run in submission order and never overlap; the
     * shared notification id and the static lastDownloadedFile depend on that.
     */
    public ExecutorService executor;
    /**
     * Counts downloads that are queued or running; each task's finally block lowers it and stops
     * the service at zero.
     */
    public DownloadCounter counter;
    /**
     * Static, so it can be reached without an instance of the service, which cannot be bound
     * because onBind returns null.
     */
    public static File lastDownloadedFile;


    @Override
    public void onCreate()
    {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
        counter = new DownloadCounter();
    }

    @Override
    public void onDestroy()
    {
        // Requests already queued still run; the worker thread ends after them.
        executor.shutdown();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means binding yields no interface, so work arrives only through
        // onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
       // With START_STICKY the system may restart the service after its process is killed and call
       // this with a null intent; such a call queues nothing.
       if(intent != null)
       {
           // A missing "file" extra defaults to 1254, which resolveOutputFile and call treat as a
           // hidden download: the file goes to the hider directory, and images and videos get a
           // vault row.
           int fileType = intent.getIntExtra("file",1254);
           String url = intent.getStringExtra("url");
           String fileName = intent.getStringExtra("fileName");
           // Raised before submitting, so the count already covers this request if an earlier task
           // finishes in between and checks for zero.
           counter.activeCount.incrementAndGet();
           executor.submit(new DownloadTask(new DownloadRequest(fileType, url, fileName)));
       }
       return Service.START_STICKY;
    }

    /**
     * Carries the three intent extras for one queued download; url and fileName are null when
     * their extras were absent.
     */
    public class DownloadRequest
    {
        public int fileType;
        public String url;
        public String fileName;

        public DownloadRequest(int fileType, String url, String fileName)
        {
            this.fileType = fileType;
            this.url = url;
            this.fileName = fileName;
        }
    }

    public class DownloadCounter
    {
        /**
         * This is atomic because it is incremented on the main thread and decremented on the
         * executor thread.
         */
        public final AtomicInteger activeCount = new AtomicInteger();
    }

    /**
     * Performs one download on the executor thread; IOException and RuntimeException thrown inside
     * its try block are logged rather than propagated.
     */
    public class DownloadTask implements Callable<Void>
    {

        public DownloadRequest request;

        public DownloadTask(DownloadRequest request)
        {
            this.request = request;
        }

        @Override
        public Void call() throws IOException
        {
            // Every task uses this same id, so each download replaces the previous notification,
            // and the cancel at the end removes whichever one is showing.
            int notificationId = 1900;
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "my_channel_01";
            // Notification channels exist only from Android O on; creating a channel whose id
            // already exists does not add a second one, so this can run on every task.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(id, "Channel human readable title", importance);
                manager.createNotificationChannel(mChannel);
            }

            Log.i("download", "starting " + request.url);
            long downloadSize = 0;
            HttpURLConnection connection = null;
            try
            {
            URL url = new URL(request.url);
            connection = (HttpURLConnection) url.openConnection();
            // Getting the input stream sends the request, so the headers read below are available
            // only after this line; an error response throws IOException here and lands in the
            // catch.
            InputStream is = connection.getInputStream();
            try
            {
                // A missing header makes getHeaderField return null and parseLong throw; the
                // exception is swallowed and downloadSize stays 0, which the loop treats as an
                // unknown length.
                downloadSize = Long.parseLong(connection.getHeaderField("Content-Length"));
            }
            catch (Exception ignored)
            {
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setOngoing(true);
            builder.setChannelId(id);
            builder.setContentTitle("Downloading File");
            builder.setSmallIcon(R.drawable.ic_video);
            // Only the first notify alerts the user; the per-chunk updates below change the bar
            // silently.
            builder.setOnlyAlertOnce(true);
            builder.setContentText(request.fileName == null? request.url:request.fileName);
            // The bar starts indeterminate until the first chunk arrives.
            builder.setProgress(100, 0, true);
            Notification n = builder.build();
            manager.notify(notificationId, n);
            // Wrapped in a list so resolveOutputFile can read the header as element 0; that
            // element is null when the server sends no Content-Type.
            List<String> contentType = Collections.singletonList(connection.getHeaderField("Content-Type"));
            File outputFile;
            outputFile = resolveOutputFile(request.fileType, contentType, request);
            int downloadingSize = 0;
            // A null file means no extension came from the name, the URL or Content-Type, so the
            // body is never read and the task goes straight to cleanup.
            if(outputFile != null)
            {
                lastDownloadedFile = outputFile;
                if (!outputFile.getParentFile().exists())
                {
                    outputFile.mkdirs();
                }
                FileOutputStream fs = new FileOutputStream(outputFile);
                try
                {
                // Reads 1 KiB at a time and posts a notification update for each chunk, so a 1 MiB
                // file produces 1024 updates.
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                while ((bufferLength = is.read(buffer)) != -1)
                {
                    fs.write(buffer, 0, bufferLength);
                    downloadingSize += bufferLength;
                    // Progress is shown as a percentage of Content-Length. For example, 1024 of
                    // 4096 bytes shows 25. Without a Content-Length the bar stays indeterminate.
                    builder.setProgress(100, downloadSize > 0 ? (int) (((float) downloadingSize / (float) downloadSize) * 100) : 0, downloadSize <= 0);
                    Notification notification = builder.build();
                    manager.notify(notificationId, notification);
                }
                fs.flush();
                }
                finally
                {
                fs.close();
                }
                // Only hidden downloads get a database row; String.valueOf turns a missing
                // Content-Type into "null", which addVaultRow rejects as neither image nor video.
                if (request.fileType == 1254)
                {
                    addVaultRow(outputFile, String.valueOf(contentType.get(0)), request);
                }
            }
            }
            catch (IOException | RuntimeException e)
            {
                Log.e("download", "failed " + request.url, e);
            }
            finally
            {
            if (connection != null)
            {
                connection.disconnect();
            }
            // Whether the download worked or failed, its count, notification and lastDownloadedFile are cleared.
            counter.activeCount.decrementAndGet();
            manager.cancel(notificationId);
            lastDownloadedFile = null;
            // Another request may have been queued meanwhile and raised the count, in which case
            // the service keeps running for it.
            if (counter.activeCount.get() <= 0)
            {
                stopSelf();
            }
            }

            return null;
        }
    }


    /**
     * Gives a hidden image or video the photos row ImportFilesTask gives an imported file (in the
     * "Default" folder of the current user), so the vault shows it. Other types stay file-only.
     */
    public void addVaultRow(File hidden, String type, DownloadRequest request)
    {
        // Matches on the MIME prefix, so "image/png" gives IMAGE, "video/mp4" gives VIDEO and
        // "audio/mpeg" returns without adding a row.
        HiderConstants.HomeItemType fileType = type.startsWith("image") ? HiderConstants.HomeItemType.IMAGE
                : type.startsWith("video") ? HiderConstants.HomeItemType.VIDEO : null;
        if (fileType == null)
        {
            return;
        }
        String orgName = request.fileName != null ? request.fileName : Uri.parse(request.url).getLastPathSegment();
        FileModel fileModel = new FileModel();
        fileModel.setFileType(fileType);
        fileModel.setAdded(System.currentTimeMillis());
        fileModel.setCreated(System.currentTimeMillis());
        fileModel.setFolder_id(null);
        fileModel.setFolder_name("Default");
        fileModel.setName(hidden.getName());
        fileModel.setOrgName(orgName);
        // The original path is built as public Downloads plus orgName; the bytes themselves exist
        // only at the hidden path set next.
        fileModel.setOrgPath(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), orgName).getAbsolutePath());
        fileModel.setPath(hidden.getAbsolutePath());
        fileModel.setSync_enable(true);
        fileModel.setUserId(String.valueOf(CalcxApplication.instance.getCurrentUser().getId()));
        // Images store -1, and videos store their length from videoDuration.
        fileModel.setDuration(fileType == HiderConstants.HomeItemType.VIDEO ? videoDuration(hidden) : -1L);
        new DatabaseHelper(this).insertFile(fileModel);
    }

    /** A video's length in ms, as MediaStore gives it for an imported video; 0 if unreadable. */
    public long videoDuration(File video)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            // An unreadable file makes setDataSource throw a RuntimeException, and a non-numeric
            // value makes parseLong throw NumberFormatException; both are caught below and give 0.
            retriever.setDataSource(video.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        }
        catch (RuntimeException e)
        {
            return 0;
        }
        finally
        {
            try
            {
                // Runs on every path so the retriever is released; its IOException is ignored
                // because the result is already decided.
                retriever.release();
            }
            catch (IOException ignored)
            {
            }
        }
    }

    /**
     * Chooses where a download is written and with what extension, or returns null when no
     * extension can be found; createTempFile adds a random part, so repeated downloads with the
     * same name get distinct files.
     */
    public final File resolveOutputFile(int fileType, List<String> contentType, DownloadRequest request) throws IOException
    {
        String suffix = "";
        if (request.fileName !=null)
        {
            // Takes the text after the last dot, so "clip.mp4" gives "mp4"; with no dot,
            // lastIndexOf returns -1 and the whole name becomes the suffix.
            suffix = request.fileName.substring(request.fileName.lastIndexOf(".") + 1, request.fileName.length());
            if (suffix == null || suffix.length() <= 0)
            {
                suffix = "";
            }
        }
        else
        {
            // The URL is cut the same way, so a query string stays attached: ".../v.mp4?x=1" gives
            // "mp4?x=1".
            suffix = request.url.substring(request.url.lastIndexOf(".") + 1, request.url.length());
            if (suffix == null || suffix.length() <= 0)
            {
                suffix = "";
            }
        }
        // A suffix that MimeTypes does not recognise is replaced by one found from Content-Type,
        // or by "" if nothing matches.
        if (MimeTypes.getMimeType(suffix) == null)
        {
            String extension = "";
            // Without a Content-Type header the type is null and no extension is found.
            String type = contentType.get(0);
            if (type != null && !type.equals(""))
            {
                // Reverse lookup over the map: the first key whose MIME value equals the header
                // exactly becomes the extension, so a header with parameters such as "text/html;
                // charset=utf-8" matches nothing.
                for (String key: MimeTypes.MIME_TYPES.keySet())
                {
                    if (MimeTypes.MIME_TYPES.get(key).equals(type))
                    {
                        extension = key;
                        break;
                    }
                }
            }
            suffix = extension;
        }
        if (suffix.equals(""))
        {
            // The caller writes nothing when it gets null.
            return null;
        }
        // Hidden downloads get a "hide" suffix in the hider directory, so their real extension is
        // dropped, and the MIME type survives only in the vault row.
        if (fileType == 1254)
        {
            String type = String.valueOf(contentType.get(0));
            String privatePath = getFilesDir().getAbsolutePath();
            // Picks a media subfolder from the MIME prefix, for example "audio/mpeg" gives
            // .../audio/Downloads; a missing type arrives as "null" and falls to "file".
            String dirDownload = privatePath + File.separator + (type.startsWith("image") ? "photo" : type.startsWith("video") ? "video" : type.startsWith("audio") ? "audio" : "file")
                    + File.separator + "Downloads";
            File dd = new File(dirDownload);
            if (!dd.exists()) {
                dd.mkdirs();
            }
            return File.createTempFile("download", "hide", new File(HiderConstants.getHiderDirPath()));
        }
        // Visible downloads keep their extension, giving a name made of "download", random digits
        // and, for example, ".mp4" in public Downloads.
        return File.createTempFile("download", "." + suffix, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
    }

}
