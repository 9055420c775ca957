package app.gallery.args;

/**
 * Pairs a display title with a path, both set by the constructor.
 */
public class NamedPathArgs {
    public String title;
    public String path;

    public NamedPathArgs(String title, String path) {
        this.title = title;
        this.path = path;
    }
}
