/*
 * Keeps the private browser's history and bookmarks as plain files under the app's internal files
 * directory. Each history call reads the whole file, changes the list in memory and rewrites it,
 * so every change costs a full read and write. Bookmarks are Properties files named by the MD5 hex
 * of their url, so a url maps to one file and adding it again overwrites it. IO errors are
 * printed, not thrown, so the getters always return a list.
 */
package app.hider.browser;

import android.content.Context;

import app.browser.ui.model.BookmarkItem;
import app.gallery.args.NamedPathArgs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * The private browser's store in the app's own files: the history is one file of "url TAB title"
 * lines, oldest first, each url once; every bookmark is a file of its own named by its url.
 */
public class HistoryStore {
    public File historyFile;
    public File bookmarkDir;

    public HistoryStore(Context context) {
        File dir = new File(context.getFilesDir(), "browser");
        bookmarkDir = new File(dir, "bookmarks");
        // Making bookmarkDir also makes its parent browser folder, which historyFile needs before
        // writeHistory can open it.
        bookmarkDir.mkdirs();
        historyFile = new File(dir, "history");
    }

    /** The visited pages, oldest first. */
    public ArrayList<NamedPathArgs> getHistory() {
        ArrayList<NamedPathArgs> items = new ArrayList<>();
        // No file yet means no visits, so an empty list is returned without opening anything.
        if (!historyFile.exists()) {
            return items;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(historyFile), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 splits at the first tab only: a line "u<TAB>T" gives path "u" and
                // title "T". A line with no tab is skipped.
                String[] parts = line.split("\t", 2);
                if (parts.length == 2) {
                    // NamedPathArgs takes the title first and the path second, the reverse of the
                    // file's order.
                    items.add(new NamedPathArgs(parts[1], parts[0]));
                }
            }
        } catch (IOException e) {
            // A read error keeps the entries read so far.
            e.printStackTrace();
        }
        return items;
    }

    /** Records a visit: the page moves to the newest end. */
    public void addHistory(String title, String url) {
        // Dropping every entry for the url before appending keeps each url once and moves a repeat
        // visit to the end, e.g. [a, b, c] visiting a gives [b, c, a].
        ArrayList<NamedPathArgs> items = withoutUrl(url);
        items.add(new NamedPathArgs(title, url));
        writeHistory(items);
    }

    public void remove(String url) {
        // Rewrites the file even when url was not in it.
        writeHistory(withoutUrl(url));
    }

    public boolean clearHistory() {
        // True also when there was no file. Only the history goes; bookmark files stay.
        return !historyFile.exists() || historyFile.delete();
    }

    public ArrayList<NamedPathArgs> withoutUrl(String url) {
        ArrayList<NamedPathArgs> items = getHistory();
        // Walks backwards, so removing index i leaves the indexes still to visit unchanged.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).path.equals(url)) {
                items.remove(i);
            }
        }
        return items;
    }

    public void writeHistory(List<NamedPathArgs> items) {
        StringBuilder text = new StringBuilder();
        for (NamedPathArgs item : items) {
            // Tabs and line breaks in a title become spaces, so each entry stays on one line and
            // the first tab still ends the url; the url is written as it is.
            text.append(item.path).append('\t').append(item.title.replaceAll("[\t\r\n]", " ")).append('\n');
        }
        // FileOutputStream truncates, so the file ends up holding exactly the list given.
        try (OutputStream out = new FileOutputStream(historyFile)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addBookmark(String title, String url, String icon, int color) {
        Properties bookmark = new Properties();
        bookmark.setProperty("title", title);
        bookmark.setProperty("url", url);
        bookmark.setProperty("icon", icon);
        bookmark.setProperty("color", String.valueOf(color));
        // The creation time in milliseconds, which getBookmarks sorts on. Adding a url again
        // resets it and moves the bookmark to the newest end.
        bookmark.setProperty("added", String.valueOf(System.currentTimeMillis()));
        try (OutputStream out = new FileOutputStream(getBookmarkPath(url))) {
            bookmark.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file that holds the bookmark of url (it exists only while url is bookmarked). */
    public String getBookmarkPath(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, ...) reads the digest as positive, and %032x pads it to 32 hex digits,
            // so a digest starting with zero bytes still gives a full-length name.
            return new File(bookmarkDir, String.format("%032x", new BigInteger(1, digest))).getAbsolutePath();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped as unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /** The bookmarks, oldest first. */
    public ArrayList<BookmarkItem> getBookmarks() {
        ArrayList<Properties> found = new ArrayList<>();
        File[] files = bookmarkDir.listFiles();
        // listFiles returns null when the directory cannot be listed, which is read as no
        // bookmarks.
        for (File file : files == null ? new File[0] : files) {
            Properties bookmark = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                bookmark.load(in);
                found.add(bookmark);
            } catch (IOException e) {
                // An unreadable file is skipped, and the other bookmarks still load.
                e.printStackTrace();
            }
        }
        // A missing added value counts as 0, so such a bookmark sorts first.
        Collections.sort(found, (a, b) -> Long.compare(Long.parseLong(a.getProperty("added", "0")),
                Long.parseLong(b.getProperty("added", "0"))));
        ArrayList<BookmarkItem> bookmarks = new ArrayList<>();
        for (Properties bookmark : found) {
            // Missing keys become empty strings. The colour was saved with String.valueOf, so
            // 0xFF000000 is stored as "-16777216" and parseInt gives back the same int.
            bookmarks.add(new BookmarkItem(bookmark.getProperty("title", ""), bookmark.getProperty("url", ""),
                    bookmark.getProperty("icon", ""), Integer.parseInt(bookmark.getProperty("color", "0"))));
        }
        return bookmarks;
    }
}
