/*
 * Supplies the overridable steps HttpRequest uses for one request: opening the connection, setting
 * method, I/O flags and default headers, opening streams, writing the body, reading a stream fully
 * and judging errors.
 */
package app.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public abstract class RequestHelper {

    public final HttpLogger logger = new DefaultHttpLogger();

    /**
     * Logs when enabled and returns true only when the failure carried a response with a positive
     * status, meaning the server did answer.
     */
    public boolean onError(final HttpException e) {
        final HttpResponse response = e.response;
        if (logger.isEnabled()) {
            logger.log("BasicRequestHandler.onError got");
            e.printStackTrace();
        }
        return response != null && response.statusCode > 0;
    }

    public void configureConnection(HttpURLConnection conn,
                                    HttpMethod method,
                                    String contentType) throws ProtocolException {
        conn.setRequestMethod(method.toString());
        conn.setDoOutput(method.doOutput);
        // The method's doOutput and doInput flags decide whether HttpRequest writes a body and
        // reads the input stream.
        conn.setDoInput(method.doInput);
        if (contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
        }
        conn.setRequestProperty("Accept-Charset", "UTF-8");
    }


    public InputStream openInputStream(HttpURLConnection conn)
            throws IOException {
        return conn.getInputStream();
    }

    public HttpURLConnection openConnection(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    public void writeBytes(OutputStream out, byte[] body) throws IOException {
        out.write(body);
    }

    public byte[] readAllBytes(InputStream in) throws IOException {

        // Copies in 16384-byte chunks until end of stream, so a 40000-byte body takes at least
        // three reads. The stream is left open for the caller to close.
        byte[] tmpBuff = new byte[16384];
        int n;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while ((n = in.read(tmpBuff)) != -1) {
            outputStream.write(tmpBuff, 0, n);
        }
        outputStream.flush();
        return outputStream.toByteArray();
    }

    public OutputStream openOutputStream(HttpURLConnection conn)
            throws IOException {
        return conn.getOutputStream();
    }
}
