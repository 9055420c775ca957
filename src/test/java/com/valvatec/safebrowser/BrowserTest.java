/*
 * Drives the app's private browser through its navigation graph under Robolectric, against a local
 * HttpServer that serves pages, PNG bytes and documents. setUp starts the server on a free port,
 * launches the app, creates an owner user and makes it current, then opens a HistoryStore that
 * tests use to seed bookmarks and history and to check what the UI wrote. The helpers navigate and
 * then idle the main looper before reading the primary navigation fragment, so every assertion
 * sees settled UI. Download tests answer the page's dialog, build DownloadService from the intent
 * the app started, then drain its executor so files, rows and notifications are final. tearDown
 * releases any stalled response and stops the server.
 */
package com.valvatec.safebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import app.download.service.DownloadService;
import app.gallery.args.NamedPathArgs;
import app.hider.browser.HistoryStore;
import app.hider.tasks.HiderConstants;

import com.sun.net.httpserver.HttpServer;
import com.valvatec.R;
import com.valvatec.Start;
import com.valvatec.database.models.FileModel;
import com.valvatec.hider.CalcxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The private browser reached as the app joins it: NavhostAct, an owner, then its destinations. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    HttpServer server;
    String base;
    /**
     * Paths starting with /slow stall after half their body until this is counted down, either by
     * the test or by tearDown; one count-down opens it for good.
     */
    final CountDownLatch release = new CountDownLatch(1);
    /**
     * 8192 bytes, all set to 7 in setUp; served for every .png path and compared byte for byte
     * with what the service saves.
     */
    final byte[] picture = new byte[8192];
    FragmentActivity activity;
    HistoryStore store;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default, so
        // tests never clash over a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/cut")) {
                // Half the picture, then the connection drops.
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                // A length of 0 sends the body chunked, so the client has no length to check and
                // only learns of the cut when the handler throws after 4096 of 8192 bytes.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(picture, 0, picture.length / 2);
                exchange.getResponseBody().flush();
                throw new IOException("connection cut");
            }
            // The type is picked by suffix alone; a path such as /blob falls through to
            // application/x-unknown.
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".pdf") ? "application/pdf"
                    : path.endsWith(".html") ? "text/html" : "application/x-unknown";
            // Only .png paths get the picture; every other path gets the same 29-byte HTML page
            // titled T.
            byte[] body = path.endsWith(".png") ? picture : "<html><title>T</title></html>".getBytes();
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // The body goes out in two halves so a /slow path can stall between them: for the
                // picture that is 4096 bytes, a wait, then 4096; for the 29-byte page it is 14,
                // then 29 - 14 = 15.
                out.write(body, 0, body.length / 2);
                out.flush();
                if (path.startsWith("/slow")) {
                    // The wait ends after at most 10 seconds whether or not the latch was
                    // released, and the rest of the body is sent either way.
                    release.await(10, TimeUnit.SECONDS);
                }
                out.write(body, body.length / 2, body.length - body.length / 2);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so an interrupt is wrapped.
                throw new RuntimeException(e);
            }
        });
        server.start();
        // Built from the port actually bound; every test composes its URLs from this.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Arrays.fill(picture, (byte) 7);
        // The launched activity is cast to FragmentActivity because nav() and shown() need its
        // support fragment manager and the nav host inside it.
        activity = (FragmentActivity) Start.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        DatabaseHelper db = new DatabaseHelper(activity);
        // Downloads later read the current user's id to tag their database rows, so a current user
        // must exist before any test runs.
        db.insertUser("1234");
        CalcxApplication.instance.setUser(db.loadOwnerUser());
        store = new HistoryStore(activity);
    }

    @After
    public void tearDown() {
        // Counting down first lets a handler still waiting on /slow finish at once instead of
        // holding for up to 10 seconds; stop(0) does not wait for open exchanges.
        release.countDown();
        server.stop(0);
    }

    NavController nav() {
        return Navigation.findNavController(activity, R.id.demo_nav_host_fragment);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T open(int destination, Bundle args) {
        nav().navigate(destination, args);
        return shown();
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T shown() {
        // Idling first commits the pending navigation, so the primary navigation fragment is the
        // new destination rather than the previous one.
        idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.demo_nav_host_fragment);
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    SafeBrowseActivity browse(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        // The page fragment reads its address from the "url" argument.
        return open(R.id.safeBrowser, args);
    }

    static void idle() {
        // Runs every task due now on the main looper without moving its clock; delayed tasks need
        // idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static View dialogView(int id) {
        // Reads from the most recently shown dialog, so the caller must have opened the dialog
        // first.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static List<String> urls(List<NamedPathArgs> items) {
        List<String> urls = new ArrayList<>();
        for (NamedPathArgs item : items) {
            urls.add(item.path);
        }
        return urls;
    }

    static View row(RecyclerView list, int position) {
        // The holder is null for positions not laid out; callers only use rows near the top of the
        // list.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int iconOf(SafeBrowseActivity page) {
        // Compares icon state by the resource id the drawable was created from.
        return shadowOf(page.bookmarkButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeListsBookmarksAndOpensATypedAddress() {
        store.addBookmark("News", base + "/news.html", "", 0xFF0000FF);
        MainBrowserActivity home = open(R.id.mainBrowser, null);
        RecyclerView list = home.requireView().findViewById(R.id.rvBookmarks);
        // One seeded bookmark gives two rows because the adapter always ends with an Add entry.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("News", ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Add", ((TextView) row(list, 1).findViewById(R.id.tvTitle)).getText().toString());

        home.addressField.setText("127.0.0.1:" + server.getAddress().getPort() + "/page.html");
        home.addressField.onEditorAction(EditorInfo.IME_ACTION_GO);
        SafeBrowseActivity page = shown();
        assertEquals(R.id.safeBrowser, nav().getCurrentDestination().getId());
        assertEquals(base + "/page.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void addBookmarkRefusesEmptyFieldsAndDeleteRemovesIt() {
        MainBrowserActivity home = open(R.id.mainBrowser, null);
        RecyclerView list = home.requireView().findViewById(R.id.rvBookmarks);
        // With no bookmarks, row 0 is the Add entry; a URL without a title and then a title
        // without a URL are each refused with a toast, and nothing is stored.
        click(row(list, 0));
        ((EditText) dialogView(R.id.etUrl)).setText(base + "/a.html");
        click(dialogView(R.id.btnAdd));
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        click(row(list, 0));
        ((EditText) dialogView(R.id.etTitle)).setText("A");
        click(dialogView(R.id.btnAdd));
        assertEquals("Please enter a URL", ShadowToast.getTextOfLatestToast());
        assertTrue(store.getBookmarks().isEmpty());

        click(row(list, 0));
        ((EditText) dialogView(R.id.etTitle)).setText("A");
        ((EditText) dialogView(R.id.etUrl)).setText(base + "/a.html");
        click(dialogView(R.id.btnAdd));
        // A valid add dismisses the dialog; the list then holds the new bookmark plus the Add
        // entry, two in all.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, home.bookmarks.size());
        assertEquals("A", ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(base + "/a.html", store.getBookmarks().get(0).path);

        // A long press opens a confirm dialog whose rlExit button deletes; afterwards only the Add
        // entry is left, and the bookmark's file from getBookmarkPath is gone too.
        row(list, 0).performLongClick();
        idle();
        click(dialogView(R.id.rlExit));
        assertEquals(1, home.bookmarks.size());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(store.getBookmarks().isEmpty());
        assertFalse(new File(store.getBookmarkPath(base + "/a.html")).exists());
    }

    @Test
    public void browsedPageIsRecordedAndBookmarkedThenUnbookmarked() {
        String url = base + "/page.html";
        SafeBrowseActivity page = browse(url);
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        // As the WebView reports the page it loaded.
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, url, null);
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
        assertEquals(Arrays.asList(url), urls(store.getHistory()));
        assertEquals(R.drawable.bookmark_unpress, iconOf(page));

        // The first tap bookmarks at once; a later tap asks first, and rlCancel keeps the bookmark
        // while rlExit removes it.
        click(page.bookmarkButton);
        assertTrue(page.isBookmarked);
        assertEquals(R.drawable.bookmark_press, iconOf(page));
        assertEquals(url, store.getBookmarks().get(0).path);

        click(page.bookmarkButton);
        click(dialogView(R.id.rlCancel));
        assertTrue(page.isBookmarked);
        click(page.bookmarkButton);
        click(dialogView(R.id.rlExit));
        assertFalse(page.isBookmarked);
        assertEquals(R.drawable.bookmark_unpress, iconOf(page));
        assertTrue(store.getBookmarks().isEmpty());
        // Removal is also recorded in this static collection on MainBrowserActivity.
        assertTrue(MainBrowserActivity.removedBookmarkUrls.contains(url));
    }

    @Test
    public void fullScreenVideoEntersAndLeaves() {
        SafeBrowseActivity page = browse(base + "/video.html");
        FrameLayout video = new FrameLayout(activity);
        final boolean[] hidden = {false};
        // A one-element array lets the lambda flip the flag while staying effectively final.
        page.chromeClient.onShowCustomView(video, () -> hidden[0] = true);
        View videoLayout = page.requireView().findViewById(R.id.videoLayout);
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        assertEquals(video, ((FrameLayout) videoLayout).getChildAt(0));
        assertEquals(View.INVISIBLE, page.webView.getVisibility());
        assertEquals(View.INVISIBLE, page.requireView().findViewById(R.id.footer).getVisibility());
        // Entering full screen sets the window's fullscreen flag as well as swapping the views.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The page's script reports the end of the video through the JavaScript interface.
        ((VideoEnabledWebView.JavascriptInterface) shadowOf(page.webView).getJavascriptInterface("_VideoEnabledWebView")).notifyVideoEnd();
        // The end-of-video work is posted, so the looper must run before the custom view is gone,
        // the WebView is visible again and the flag is cleared.
        idle();
        assertTrue(hidden[0]);
        assertEquals(View.INVISIBLE, videoLayout.getVisibility());
        assertEquals(0, ((FrameLayout) videoLayout).getChildCount());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Records the outcome of a JsResult; confirmed stays null until the result is confirmed or
     * cancelled.
     */
    static class Result implements JsResult.ResultReceiver {
        Boolean confirmed;

        public void onJsResultComplete(JsResult result) {
            // getResult() is true after confirm and false after cancel.
            confirmed = result.getResult();
        }
    }

    @Test
    public void pageDialogsShowAndStopSuppressesThatUrl() {
        String url = base + "/dialogs.html";
        SafeBrowseActivity page = browse(url);
        Result first = new Result();
        // Returning true means the client shows the dialog itself and answers the JsResult later.
        assertTrue(page.chromeClient.onJsConfirm(page.webView, url, "Sure?", new JsResult(first)));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sure?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        ((CheckBox) dialog.findViewById(R.id.stop)).setChecked(true);
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Boolean.TRUE, first.confirmed);

        JsResult second = new JsResult(new Result());
        assertTrue(page.chromeClient.onJsAlert(page.webView, url, "Again", second));
        idle();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(second).wasCancelled());

        // A different URL is not suppressed and gets its own dialog; left unanswered, its result
        // stays null.
        Result other = new Result();
        page.chromeClient.onJsAlert(page.webView, base + "/other.html", "Hi", new JsResult(other));
        idle();
        assertEquals("Hi", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        assertNull(other.confirmed);
    }

    /** Answers the page's download dialog with button, then runs the service with the intent the app started. */
    DownloadService download(SafeBrowseActivity page, String url, String disposition, String mime, int button) {
        // The arguments are URL, user agent, Content-Disposition, MIME type and length, here the
        // 8192-byte picture.
        shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "test", disposition, mime, picture.length);
        idle();
        // The tests show BUTTON_POSITIVE saves into the vault and BUTTON_NEUTRAL into public
        // Downloads.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
        // Robolectric only records the start request, so the intent is taken here and the service
        // is built and started by hand with flags 0 and start id 1.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
    }

    static void finish(DownloadService service) throws InterruptedException {
        // shutdown lets queued work finish; the test fails if it takes longer than 10 seconds.
        service.executor.shutdown();
        assertTrue(service.executor.awaitTermination(10, TimeUnit.SECONDS));
    }

    static File[] filesIn(String dir) {
        File[] files = new File(dir).listFiles(File::isFile);
        // listFiles returns null when the directory is missing, so an empty array keeps length
        // checks at 0.
        return files == null ? new File[0] : files;
    }

    @Test
    public void downloadToTheVaultShowsProgressAndGetsAPhotosRow() throws Exception {
        SafeBrowseActivity page = browse(base + "/page.html");
        DownloadService service = download(page, base + "/slow/cat.png", "attachment; filename=cat.png", "image/png",
                DialogInterface.BUTTON_POSITIVE);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = null;
        // Polls notification 1900 for up to 100 × 50 ms = 5 seconds until it reports progress; the
        // /slow stall after half the bytes holds progress above 0 and below the maximum of 100.
        for (int i = 0; i < 100 && (progress == null || progress.extras.getInt(Notification.EXTRA_PROGRESS) == 0); i++) {
            Thread.sleep(50);
            progress = shadowOf(manager).getNotification(1900);
        }
        assertEquals("cat.png", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertTrue(progress.extras.getInt(Notification.EXTRA_PROGRESS) > 0);
        // Only now is the second half sent, so the download can finish.
        release.countDown();
        finish(service);
        // A finished download removes its progress notification.
        assertNull(shadowOf(manager).getNotification(1900));

        File[] hidden = filesIn(HiderConstants.getHiderDirPath());
        assertEquals(1, hidden.length);
        assertTrue(Arrays.equals(picture, Files.readAllBytes(hidden[0].toPath())));
        String user = String.valueOf(CalcxApplication.instance.getCurrentUser().getId());
        List<FileModel> rows = new DatabaseHelper(activity).loadFilesByFolderType(HiderConstants.MediaType.IMAGE, user);
        assertEquals(1, rows.size());
        // The vault file gets its own name; the original name is kept in the row, and a null
        // folder id means the file sits in no folder.
        assertEquals(hidden[0].getAbsolutePath(), rows.get(0).getPath());
        assertEquals("cat.png", rows.get(0).getOrgName());
        assertNull(rows.get(0).getFolder_id());
    }

    @Test
    public void downloadCutOffMidwayClearsItsNotificationAndStopsTheService() throws Exception {
        SafeBrowseActivity page = browse(base + "/page.html");
        DownloadService service = download(page, base + "/cut/cat.png", "attachment; filename=cat.png", "image/png",
                DialogInterface.BUTTON_POSITIVE);
        // For /cut, the executor is drained after the server drops the stream; the notification
        // must be gone and the service must have called stopSelf.
        finish(service);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(1900));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void downloadToPublicDownloadsKeepsTheVaultEmpty() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The directory is created first so the service has somewhere to write in the test
        // environment.
        downloads.mkdirs();
        SafeBrowseActivity page = browse(base + "/page.html");
        // With no Content-Disposition, the saved name still ends in .png, going by the URL or MIME
        // type.
        finish(download(page, base + "/cat.png", null, "image/png", DialogInterface.BUTTON_NEUTRAL));
        File[] saved = filesIn(downloads.getPath());
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertTrue(Arrays.equals(picture, Files.readAllBytes(saved[0].toPath())));
        assertEquals(0, filesIn(HiderConstants.getHiderDirPath()).length);
    }

    @Test
    public void hiddenNonMediaGetsNoRowAndUnknownTypeIsNotSaved() throws Exception {
        SafeBrowseActivity page = browse(base + "/page.html");
        // A PDF is saved into the vault but gets no IMAGE or VIDEO row.
        finish(download(page, base + "/doc.pdf", null, "application/pdf", DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, filesIn(HiderConstants.getHiderDirPath()).length);
        String user = String.valueOf(CalcxApplication.instance.getCurrentUser().getId());
        DatabaseHelper db = new DatabaseHelper(activity);
        assertTrue(db.loadFilesByFolderType(HiderConstants.MediaType.IMAGE, user).isEmpty());
        assertTrue(db.loadFilesByFolderType(HiderConstants.MediaType.VIDEO, user).isEmpty());

        // No extension in the name and an unknown Content-Type: nothing is written.
        finish(download(page, base + "/blob", "attachment; filename=blob", "application/x-unknown", DialogInterface.BUTTON_POSITIVE));
        // The count stays at 1 from the PDF above.
        assertEquals(1, filesIn(HiderConstants.getHiderDirPath()).length);
    }

    @Test
    public void historyNewestFirstTapOpensSwipeDeletesAndHintOnce() throws Exception {
        store.addHistory("Old", base + "/old.html");
        store.addHistory("New", base + "/new.html");
        HistoryActivity history = open(R.id.historyFrag, null);
        // Old was added first, so newest-first order puts new.html on top.
        assertEquals(Arrays.asList(base + "/new.html", base + "/old.html"), urls(history.historyItems));
        // The swipe hint shows on the first visit to history only.
        assertTrue(Start.texts(activity.getWindow().getDecorView()).contains("Swipe an item left or right to delete it"));

        click(row(history.recyclerView, 0));
        assertEquals(R.id.safeBrowser, nav().getCurrentDestination().getId());
        SafeBrowseActivity page = shown();
        assertEquals(base + "/new.html", shadowOf(page.webView).getLastLoadedUrl());

        nav().navigateUp();
        // Advances the looper clock by 5 seconds so delayed tasks posted on the way back also run,
        // which plain idle() would not do.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        history = shown();
        assertFalse(Start.texts(activity.getWindow().getDecorView()).contains("Swipe an item left or right to delete it"));
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        // The ItemTouchHelper is the list's first item decoration; its private mCallback field is
        // read by reflection so onSwiped can be called without a real gesture.
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) field.get(history.recyclerView.getItemDecorationAt(0));
        // Position 1 is old.html; a left swipe removes it from both the list and the store.
        swipe.onSwiped(history.recyclerView.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        idle();
        assertEquals(Arrays.asList(base + "/new.html"), urls(history.historyItems));
        assertEquals(Arrays.asList(base + "/new.html"), urls(store.getHistory()));
    }

    @Test
    public void clearAllHistoryAfterTheDialogAndNothingToClear() {
        store.addHistory("A", base + "/a.html");
        store.addHistory("B", base + "/b.html");
        HistoryActivity history = open(R.id.historyFrag, null);
        // The empty view stays invisible while items exist.
        assertEquals(View.INVISIBLE, history.emptyView.getVisibility());
        androidx.appcompat.widget.Toolbar toolbar = history.requireView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.item_clear, 0);
        idle();
        // rlCancel keeps both entries; rlExit below clears them and shows the empty view.
        click(dialogView(R.id.rlCancel));
        assertEquals(2, store.getHistory().size());

        toolbar.getMenu().performIdentifierAction(R.id.item_clear, 0);
        idle();
        click(dialogView(R.id.rlExit));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(history.historyItems.isEmpty());
        assertTrue(store.getHistory().isEmpty());
        assertEquals(View.VISIBLE, history.emptyView.getVisibility());

        Dialog last = ShadowDialog.getLatestDialog();
        toolbar.getMenu().performIdentifierAction(R.id.item_clear, 0);
        idle();
        // With nothing left, clearing only shows a toast, and the latest dialog is unchanged.
        assertEquals("No history to clear", ShadowToast.getTextOfLatestToast());
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void clearBrowsingDataClearsWhatIsChecked() {
        String page = base + "/page.html";
        store.addHistory("P", page);
        CookieManager.getInstance().setCookie(page, "session=1");
        MainBrowserActivity home = open(R.id.mainBrowser, null);
        click(home.requireView().findViewById(R.id.btnClearData));
        // Tapping the row unticks cookies; history stays ticked, so clearing removes history but
        // keeps the cookie and leaves the main browser screen.
        click(dialogView(R.id.rowCookies));
        assertFalse(((CheckBox) dialogView(R.id.cbCookies)).isChecked());
        click(dialogView(R.id.btnClear));
        assertTrue(store.getHistory().isEmpty());
        assertNotNull(CookieManager.getInstance().getCookie(page));
        assertFalse(R.id.mainBrowser == nav().getCurrentDestination().getId());

        store.addHistory("P", page);
        home = open(R.id.mainBrowser, null);
        click(home.requireView().findViewById(R.id.btnClearData));
        // Now history is unticked and cookies stay ticked, so only the cookie is cleared.
        click(dialogView(R.id.rowHistory));
        click(dialogView(R.id.btnClear));
        assertNull(CookieManager.getInstance().getCookie(page));
        assertEquals(1, store.getHistory().size());
    }
}
