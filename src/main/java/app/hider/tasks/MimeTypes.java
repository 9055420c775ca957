/*
 * Maps lower-case file extensions to MIME type strings. The table is a static map, filled once
 * when the class loads. getMimeType folds the case of its argument before the lookup. Unknown
 * extensions yield null, so each caller picks its own fallback.
 */
package app.hider.tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** File extensions and their MIME types, for naming downloads. */
public class MimeTypes {
    /**
     * Every key is lower case because getMimeType lower-cases its argument first, so a key added
     * in upper case would never be found. jpg and jpeg share one type, so the map can't be
     * reversed one to one.
     */
    public static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("webm", "video/webm");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("mp3", "audio/mpeg");
        MIME_TYPES.put("m4a", "audio/mp4");
        MIME_TYPES.put("ogg", "audio/ogg");
        MIME_TYPES.put("wav", "audio/x-wav");
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("zip", "application/zip");
        MIME_TYPES.put("apk", "application/vnd.android.package-archive");
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("html", "text/html");
    }

    /** The MIME type of an extension (any case, no dot), or null if it is not known. */
    public static String getMimeType(String extension) {
        return MIME_TYPES.get(extension.toLowerCase(Locale.ROOT));
    }
}
