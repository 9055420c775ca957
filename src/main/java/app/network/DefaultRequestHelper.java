/*
 * Concrete RequestHelper that keeps every inherited default behaviour unchanged.
 */
package app.network;

public class DefaultRequestHelper extends RequestHelper {

}
