package app.gallery.directions;

/**
 * Declares no members; the navigation action's builder constructor accepts it and ignores it.
 */
public class ActionArgsBuilder {

}
