package app.gallery;

// Marker type taken by an alternative constructor of the gallery directions classes.
public class GalleryDirectionsScope {
}
