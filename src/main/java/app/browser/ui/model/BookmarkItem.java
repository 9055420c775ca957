/*
 * Plain holder with public mutable fields. HistoryStore fills it from a stored bookmark, and
 * BookmarkAdapter uses title for the text and the letter, and color as the letter's background.
 */
package app.browser.ui.model;

/** One tile of the browser home: a bookmarked page (path is its url) shown in its colour. */
public class BookmarkItem {
    public String title;
    public String path;
    public String icon;
    public int color;

    public BookmarkItem(String title, String path, String icon, int color) {
        this.title = title;
        this.path = path;
        this.icon = icon;
        this.color = color;
    }
}
