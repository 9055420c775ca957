package app.imageviewer2;

/**
 * Has no members. ImageViewerRecycleDirections takes it as a constructor parameter and never reads
 * it.
 */
public class ImageViewerArgsMarker {
}
