/*
 * It has two abstract methods, so it cannot be a lambda; implementers are anonymous or named
 * classes.
 */
package app.callbacks;

/**
 * Told by a file task (import, unhide, delete) whether it failed or finished. Implementations get
 * no arguments, so any data about the files must be kept elsewhere.
 */
public interface FileTaskListener {
    void onTaskFailed();
    void onTaskDone();
}
