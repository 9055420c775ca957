/*
 * Captures status, final URL, header fields and body bytes of a finished connection. If the status
 * cannot be read, statusCode stays 0 and url stays null, which HttpRequest treats as no response.
 */
package app.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class HttpResponse {

    public int statusCode;
    public String url;
    public Map<String, List<String>> headers;
    public byte[] body;

    public HttpResponse(HttpURLConnection conn, byte[] bodyStream) {
        try {
            this.statusCode = conn.getResponseCode();
            this.url = conn.getURL().toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.headers = conn.getHeaderFields();
        this.body = bodyStream;
    }

    public String bodyAsString() {
        // Decodes with the platform default charset.
        return body != null ? new String(body) : null;
    }

}
