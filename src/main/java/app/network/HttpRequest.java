/*
 * Sends one HTTP request per execute call over HttpURLConnection and hands connection setup,
 * stream opening and byte copying to a RequestHelper. execute builds the URL from baseUrl plus a
 * path, applies timeouts, helper configuration and the headers map, logs, connects, writes the
 * body when output is on, and reads the response. On failure it reads the error stream and returns
 * that response when it has a positive status; otherwise it throws HttpException. post wraps
 * execute, passes failures to the helper's onError and returns null instead of throwing.
 */
package app.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@SuppressWarnings("unused")
public abstract class HttpRequest {
    public final RequestHelper handler;
    public String baseUrl = "";
    public HttpLogger logger = new DefaultHttpLogger();

    /**
     * Both timeouts are in milliseconds and are applied to each new connection.
     */
    public int connectTimeout = 2000;
    public int readTimeout = 8000;

    public HttpRequest(String baseUrl, RequestHelper requestHandler) {
        this.baseUrl = baseUrl;
        handler = requestHandler;
    }

    public HttpResponse execute(String urlPath,
                                HttpMethod method,
                                String contentType,
                                byte[] body) throws HttpException {
        HttpURLConnection conn = null;
        HttpResponse response = null;
        try {
            try {
                conn = openConnection(urlPath);
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                handler.configureConnection(conn, method, contentType);
                // Headers are applied after configureConnection, so a Content-Type or
                // Accept-Charset entry in the map replaces the value the helper set.
                applyHeaders(conn);
                if (logger.isEnabled()) {
                    logger.logRequest(conn, body);
                }
                conn.connect();
                // A body is sent only when the method enabled output and a body was given; null
                // simply sends nothing.
                if (conn.getDoOutput() && body != null) {
                    writeBody(conn, body);
                }
                if (conn.getDoInput()) {
                    response = readResponse(conn);
                } else {
                    // Without input enabled, the response carries status and headers but no body.
                    response = new HttpResponse(conn, null);
                }
            } catch (Exception e) {
                try {
                    // If the connection was never opened, conn is null, this call throws, and the
                    // original error is rethrown with no response.
                    response = readErrorBody(conn);
                } catch (Exception ee) {
                    e.printStackTrace();
                    throw new HttpException(e, null);
                }
                // A status of 0 or less means no status could be read, so the failure is rethrown
                // with the partial response. A 404 with an error body is instead returned as a
                // normal response.
                if (response.statusCode <= 0) {
                    throw new HttpException(e, response);
                }
            }
        } finally {
            if (logger.isEnabled()) {
                // The response logged here is null when no response could be built.
                logger.logResponse(response);
            }
            if (conn != null) {
                // The connection is released on every path, including when an exception is
                // propagating.
                conn.disconnect();
            }
        }
        return response;
    }

    public int writeBody(HttpURLConnection conn, byte[] body)
            throws IOException {
        OutputStream out = null;
        try {
            out = handler.openOutputStream(conn);
            if (out != null) {
                handler.writeBytes(out, body);
            }
            // Reading the response code after the body is written makes the connection complete
            // the exchange.
            return conn.getResponseCode();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    public HttpURLConnection openConnection(String urlPath)
            throws IOException {
        String url = baseUrl + urlPath;
        // Validate the url
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            // A malformed URL becomes an unchecked exception before the helper opens anything.
            throw new IllegalArgumentException(url + " is not a valid URL", e);
        }
        return handler.openConnection(url);
    }

    public HttpResponse readErrorBody(HttpURLConnection conn)
            throws IOException {
        InputStream in = null;
        byte[] body = null;
        try {
            in = conn.getErrorStream();
            if (in != null) {
                body = handler.readAllBytes(in);
            }
            return new HttpResponse(conn, body);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    public HttpResponse readResponse(HttpURLConnection conn)
            throws IOException {
        InputStream in = null;
        byte[] body = null;
        try {
            in = handler.openInputStream(conn);
            if (in != null) {
                body = handler.readAllBytes(in);
            }
            return new HttpResponse(conn, body);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * The headers map is a TreeMap, so headers are set in sorted key order.
     */
    public final void applyHeaders(HttpURLConnection conn) {
        Set<String> headerKeys = headers.keySet();
        for (String headerKey : headerKeys) {
            conn.setRequestProperty(headerKey, headers.get(headerKey));
        }
    }

    public Map<String, String> headers = new TreeMap<>();

    public HttpResponse post(String url, String contentType, byte[] body) {
        HttpResponse result = null;
        // A null url targets baseUrl itself.
        String path = url != null ? url : "";
        try {
            result = execute(path, HttpMethod.POST, contentType, body);
        } catch (HttpException e) {
            handler.onError(e);
        } catch (Exception e) {
            handler.onError(new HttpException(e, null));
        }
        return result;
    }
}
