/*
 * POST is the only constant, and it both writes a request body and reads the reply.
 */
package app.network;

/**
 * Request method with whether the connection sends a body (doOutput) and reads a reply (doInput).
 * toString() is the HTTP method name.
 */
public enum HttpMethod {
    POST(true, true);

    public final boolean doOutput;
    public final boolean doInput;

    HttpMethod(boolean doOutput, boolean doInput) {
        this.doOutput = doOutput;
        this.doInput = doInput;
    }
}
