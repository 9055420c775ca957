package app.callbacks;

/**
 * Implementations get no arguments, so any selection data must be kept elsewhere.
 */
public interface SelectionListener {
    void onTaskFailed();
    void onTaskDone();
}
