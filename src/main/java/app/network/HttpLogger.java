/*
 * Hooks a request uses to log its request, response and messages when enabled.
 */
package app.network;

import java.net.HttpURLConnection;

public interface HttpLogger {

    void logResponse(HttpResponse response);

    void log(String message);

    void logRequest(HttpURLConnection conn, Object body);

    boolean isEnabled();

}
