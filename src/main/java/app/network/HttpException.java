/*
 * Wraps a request failure together with the HTTP response received, possibly null.
 */
package app.network;

public class HttpException extends Exception {

    public HttpResponse response;

    public HttpException(Exception e, HttpResponse response) {
        super(e);
        this.response = response;
    }
}
