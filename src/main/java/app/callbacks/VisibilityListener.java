/*
 * Callback that reports whether something became visible or hidden.
 */
package app.callbacks;

public interface VisibilityListener {
    void onVisibilityChanged(boolean isVisible);
}
