package app.gallery.args;

/**
 * Carries a viewer entry's title, path, type and list position; selected starts false because the
 * constructor never sets it.
 */
public class ViewerArgs {
    public String type;
    public String title;
    public String path;

    public boolean selected;

    public int position;
    public ViewerArgs(String title,String path,String type,int position)
    {
        this.type=type;
        this.title=title;
        this.path=path;
        this.position=position;
    }
}
