/*
 * Debug-level logcat implementation of HttpLogger that writes only method, url and status lines.
 * The log calls don't check the tag themselves; isEnabled gives callers that check.
 */
package app.network;

import android.util.Log;

import java.net.HttpURLConnection;

/**
 * Logs requests and responses to logcat under the tag "HttpRequest" when that tag is loggable at
 * DEBUG. Bodies are not logged, since they carry recovery codes.
 */
public class DefaultHttpLogger implements HttpLogger {
    public static final String TAG = "HttpRequest";

    @Override
    public void logResponse(HttpResponse response) {
        // A null response is logged as "no response" instead of being dereferenced.
        if (response == null) {
            Log.d(TAG, "no response");
        } else {
            Log.d(TAG, response.statusCode + " " + response.url);
        }
    }

    @Override
    public void log(String message) {
        Log.d(TAG, message);
    }

    @Override
    public void logRequest(HttpURLConnection conn, Object body) {
        // body is ignored; only the method and url are written.
        Log.d(TAG, conn.getRequestMethod() + " " + conn.getURL());
    }

    @Override
    public boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
