/*
 * HttpRequest that adds nothing beyond passing its base URL and helper up.
 */
package app.network;

public class SimpleHttpRequest extends HttpRequest {

    public SimpleHttpRequest(String baseUrl, RequestHelper handler) {
        super(baseUrl, handler);
    }
}
