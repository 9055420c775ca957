/*
 * It has three abstract methods with no arguments; none of them carries the page or its files.
 */
package app.callbacks;

/**
 * Told by a gallery page when its selection mode starts or ends and when its files have changed.
 */
public interface GalleryPageListener {
    void onSelectionModeStarted();
    void onSelectionModeEnded();
    void onFilesChanged();
}
