/*
 * Empty marker type; ImageViewerRecycleDirections accepts it in its constructor and ignores it.
 */
package app.imageviewer;

public class ImageViewerArgsMarker {
}
