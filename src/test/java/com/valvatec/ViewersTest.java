/*
 * Tests the hidden-media viewers end to end. Each test starts with an owner logged in and hides
 * real files through ImportFilesTask. It then reaches the image viewer or the video player as a
 * user would, through the folder view or the gallery grid, and checks what they show and do. The
 * helpers run in order: owner before every test, hide to put files into a folder, openFolder and
 * tapInFolder to navigate, and current to fetch the fragment the nav host shows at that moment.
 * Swipes are replayed as raw MotionEvents so the player's own gesture handling runs.
 * PrivateProvider is tested through the content URIs the viewers send.
 */
package com.valvatec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.valvatec.GalleryTest.await;
import static com.valvatec.GalleryTest.click;
import static com.valvatec.GalleryTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import app.folders.picker.FolderPickerFragment;
import app.folders.picker.PlainImageViewerFragment;
import app.folders.ui.MediaGridFragment;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants.MediaType;
import app.hider.tasks.ImportFilesTask;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.valvatec.database.models.FileModel;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.hider.act.FolderViewActivity;
import com.valvatec.hider.photo.GalleryActivity;
import com.valvatec.hider.viewers.ImageViewer;
import com.valvatec.hider.viewers.VideoPlayerActivity;
import com.valvatec.selectors.model.FileEncaculate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The image viewer, the video player and PrivateProvider, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    /**
     * Recreated by owner before every test; it serves both as the navigation host and as the
     * Context for the database.
     */
    NavhostAct activity;
    DatabaseHelper db;

    @Before
    public void owner() throws Exception {
        // Launching through Start grants storage permission, so the hidden folders exist before
        // the owner row is written.
        activity = (NavhostAct) Start.launch(StartupTest.launcher());
        db = new DatabaseHelper(activity);
        // Inserting an owner with PIN 1234 and making it the current user skips the PIN setup
        // screens; uid() and every database query below depend on this user.
        db.insertUser("1234");
        CalcxApplication.instance.setUser(db.loadOwnerUser());
    }

    String uid() {
        // The current user's id as a string, the form the database load methods take.
        return CalcxApplication.instance.getCurrentUser().getUseridString();
    }

    FoldersModel folder(MediaType type, String name) {
        return GalleryTest.folder(db, type, name);
    }

    /** Writes a w x h PNG (or, with h 0, w bytes of a video) to DCIM and hides it with ImportFilesTask. */
    File hide(FoldersModel folder, String name, int w, int h) throws Exception {
        // Files start in DCIM on simulated external storage; h > 0 selects a w x h image, and h ==
        // 0 treats w as the byte count of a video.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        if (h > 0) {
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        } else {
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Only the size of the video matters here; later tests read the 100 bytes back
                // through the provider.
                out.write(new byte[w]);
            }
        }
        ArrayList<FileEncaculate> list = new ArrayList<>();
        // Images use the path-only FileEncaculate constructor, and videos use the one taking 1000L
        // before the path.
        list.add(h > 0 ? new FileEncaculate(f.getPath()) : new FileEncaculate(1000L, f.getPath()));
        // A one-element array lets the anonymous listener record the outcome, with null meaning
        // still running; await waits for either callback and the assert then rejects a failure.
        final Boolean[] ended = new Boolean[1];
        new ImportFilesTask(new app.callbacks.FileTaskListener() {
            public void onTaskFailed() {
                ended[0] = false;
            }

            public void onTaskDone() {
                ended[0] = true;
            }
        }, activity, folder).execute(list);
        await(() -> ended[0] != null);
        assertTrue(ended[0]);
        // Each file gets its own "added" time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return f;
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T current() {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.demo_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    FolderViewActivity openFolder(MediaType type, int id) {
        Bundle args = new Bundle();
        // folder_type holds the enum name and folderId the database id; these are the arguments
        // the folder destination is given.
        args.putString("folder_type", type.name());
        args.putInt("folderId", id);
        StartupTest.nav(activity).navigate(R.id.folderViewActivity, args);
        // Lets the fragment transaction and the folder's loading finish before the fragment is
        // read.
        idle();
        return current();
    }

    /** Taps the file at position in the folder view, as the user opens the viewer. */
    ImageViewer tapInFolder(FolderViewActivity folder, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be among the rows on screen.
        click(folder.recyclerView.findViewHolderForAdapterPosition(position).itemView);
        return current();
    }

    static String shownPath(ImageViewer viewer) {
        // instantiateItem returns the existing page or adds one, and finishUpdate commits the
        // adapter's pending transaction; the page at the current item carries the path being
        // shown.
        PlainImageViewerFragment page = (PlainImageViewerFragment) viewer.viewPager.getAdapter()
                .instantiateItem(viewer.viewPager, viewer.viewPager.getCurrentItem());
        viewer.viewPager.getAdapter().finishUpdate(viewer.viewPager);
        return page.path;
    }

    /** Writes a 200 x 50 JPEG over f. */
    static void jpeg(File f) throws IOException {
        ImageIO.write(new BufferedImage(200, 50, BufferedImage.TYPE_INT_RGB), "jpg", f);
    }

    /** Draws the page as the screen does until its tiles have loaded: the picture shows. */
    static void assertDrawn(SubsamplingScaleImageView page) throws InterruptedException {
        // Clamped to 1 x 1 so that a page not yet laid out still gets a bitmap to draw into.
        Bitmap screen = Bitmap.createBitmap(Math.max(page.getWidth(), 1), Math.max(page.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // isReady turns true only once the view has loaded its image, so the draw is repeated
        // inside await until then.
        await(() -> {
            page.draw(new Canvas(screen));
            return page.isReady();
        });
    }

    /**
     * Keeps the list's order, so comparing two results also compares the order of the files.
     */
    static List<String> paths(List<FileModel> files) {
        List<String> out = new ArrayList<>();
        for (FileModel f : files) {
            out.add(f.getPath());
        }
        return out;
    }

    /** Reads the stream and leaves it open: closing a ParcelFileDescriptor here needs java.io opened to Robolectric. */
    static byte[] read(InputStream in) throws IOException {
        // readAllBytes reads to the end of the stream, so the length of the result is the full
        // size of the file.
        return in.readAllBytes();
    }

    @Test
    public void pagesAFolderFromTheTappedImageAndZoomStopsPaging() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        // Widths 10, 20 and 30 make the three PNGs differ, and the one-second idle in hide gives
        // each a distinct added time, so the sort order is fixed.
        for (int i = 1; i <= 3; i++) {
            hide(trips, "p" + i + ".png", 10 * i, 10);
        }
        FolderViewActivity folder = openFolder(MediaType.IMAGE, trips.getId());
        // The folder lists oldest first (sort order 1); the database gives newest first.
        List<String> listed = paths(folder.currentFolder.getFileModels());
        // The lists differ, which shows that the viewer below takes the folder view's order and
        // not the database's.
        assertNotEquals(listed, paths(db.loadFolder(trips.getId(), app.hider.tasks.HiderConstants.HomeItemType.IMAGE, uid()).getFileModels()));
        // Tapping position 1, the middle file, checks that the viewer opens on the tapped page and
        // not on the first.
        ImageViewer viewer = tapInFolder(folder, 1);
        assertEquals(R.id.imageViewer, StartupTest.nav(activity).getCurrentDestination().getId());
        assertEquals(listed, paths(viewer.fileModels));
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals(listed.get(1), shownPath(viewer));
        // Moving the pager in code and idling lets the new page be created, as a swipe would.
        viewer.viewPager.setCurrentItem(2);
        idle();
        assertEquals(listed.get(2), shownPath(viewer));

        // Zoomed in, the pager stops taking swipes until the image is back at its base scale.
        PlainImageViewerFragment page = (PlainImageViewerFragment) viewer.viewPager.getAdapter().instantiateItem(viewer.viewPager, 2);
        // Scale callbacks are checked only after the image has loaded and drawn, since until then
        // the page has no scale to compare with.
        assertDrawn(page.imageView);
        // Two above defaultScale counts as zoomed in; going back to exactly defaultScale gives
        // swipes back to the pager.
        page.onScaleChanged(page.defaultScale + 2f, 1);
        assertFalse(viewer.viewPager.touchEnabled);
        page.onScaleChanged(page.defaultScale, 1);
        assertTrue(viewer.viewPager.touchEnabled);
    }

    @Test
    public void allTabPagesEveryImageInItsOwnOrder() throws Exception {
        // Each image is in a different folder, so the all tab's list mixes the folders and its
        // order has to come from the grid itself.
        hide(folder(MediaType.IMAGE, "Default"), "b.png", 10, 10);
        hide(folder(MediaType.IMAGE, "Trips"), "a.png", 20, 10);
        hide(folder(MediaType.IMAGE, "Beach"), "c.png", 30, 10);
        Bundle args = new Bundle();
        args.putString("folder_type", MediaType.IMAGE.name());
        StartupTest.nav(activity).navigate(R.id.galleryFragment, args);
        idle();
        GalleryActivity g = current();
        // Page 0 of the gallery pager is the grid that holds every hidden image.
        MediaGridFragment all = (MediaGridFragment) g.viewPager.getAdapter().instantiateItem(g.viewPager, 0);
        // Tapping position 2 checks that the viewer starts on the tapped image within the grid's
        // list.
        click(all.recyclerView.findViewHolderForAdapterPosition(2).itemView);
        ImageViewer viewer = current();
        assertEquals(-2, viewer.selectedFolder);
        // The viewer pages the grid's own list in the grid's order, across all three folders.
        assertEquals(paths(all.items), paths(viewer.fileModels));
        assertEquals(all.items.get(2).getPath(), shownPath(viewer));
        assertDrawn(((PlainImageViewerFragment) viewer.viewPager.getAdapter().instantiateItem(viewer.viewPager, 2)).imageView);
    }

    @Test
    public void detailsShowNamePathSizeDimensionsAndDate() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        hide(trips, "wide.png", 40, 30);
        ImageViewer viewer = tapInFolder(openFolder(MediaType.IMAGE, trips.getId()), 0);
        View details = viewer.requireView().findViewById(R.id.detailsParent);
        // The details panel starts hidden and appears only through the info menu item.
        assertEquals(View.GONE, details.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.info);
        assertEquals(View.VISIBLE, details.getVisibility());
        File hidden = new File(viewer.fileModels.get(0).getPath());
        // Expected in layout order: name, absolute path, size as Formatter prints it, the 40x30
        // dimensions of the hidden PNG, and the modification date in the viewer's own format.
        assertEquals(List.of(hidden.getName(), hidden.getAbsolutePath(), Formatter.formatFileSize(activity, hidden.length()),
                "40x30", viewer.dateFormat.format(new Date(hidden.lastModified()))), Start.texts(details));
        // Tapping the panel itself hides it again.
        click(details);
        assertEquals(View.GONE, details.getVisibility());
    }

    @Test
    public void shareSendsAContentUriThatPrivateProviderOpensReadOnly() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        hide(trips, "s.png", 20, 20);
        ImageViewer viewer = tapInFolder(openFolder(MediaType.IMAGE, trips.getId()), 0);
        File hidden = new File(viewer.fileModels.get(0).getPath());
        click(viewer.requireView().findViewById(R.id.share));
        // Robolectric records the chooser instead of starting it, so the intent can be examined
        // here.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        // Without the read grant, the app receiving the URI could not open it through the
        // provider.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider's authority followed by the hidden file's name with .jpg added.
        assertEquals("content://com.valvatec.privateprovider/" + hidden.getName() + ".jpg", uri.toString());
        // Reading through the provider gives the hidden file byte for byte.
        assertArrayEquals(Files.readAllBytes(hidden.toPath()), read(activity.getContentResolver().openInputStream(uri)));

        // Whatever mode is asked for, the file is opened read-only.
        byte[] before = Files.readAllBytes(hidden.toPath());
        // The descriptor is asked for as rw, but the write must throw IOException; fail runs only
        // if the write went through.
        ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(uri, "rw");
        try (FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor())) {
            out.write(1);
            fail("wrote to a hidden file");
        } catch (IOException expected) {
        }
        // The hidden file is unchanged after the attempted write.
        assertArrayEquals(before, Files.readAllBytes(hidden.toPath()));
    }

    @Test
    public void privateProviderRefusesPathsOutsideTheHiddenFolder() throws Exception {
        // secret lies beside the hidden folder; the ../ in the URI tries to climb out of that
        // folder, and the test expects FileNotFoundException.
        File outside = new File(Environment.getExternalStorageDirectory(), ".calc_hider_do_not_delete/secret");
        Files.write(outside.toPath(), new byte[]{1, 2});
        try {
            activity.getContentResolver().openInputStream(Uri.parse(activity.getString(R.string.content_auth) + "../secret.jpg"));
            fail("opened a file outside the hidden folder");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void deleteDialogDeletesOrUnhidesAndUnhideButtonUnhides() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        List<File> originals = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            originals.add(hide(trips, "d" + i + ".png", 10 * i, 10));
        }
        ImageViewer viewer = tapInFolder(openFolder(MediaType.IMAGE, trips.getId()), 0);
        String first = viewer.fileModels.get(0).getPath();
        click(viewer.requireView().findViewById(R.id.delete));
        // The dialog counts the files it acts on; from the viewer that is always the one shown.
        assertEquals("What do you want to do with 1 file(s)", ((TextView) viewer.dialog.findViewById(R.id.message)).getText().toString());
        // radioDelete picks deletion over the default unhide.
        click(viewer.dialog.findViewById(R.id.radioDelete));
        click(viewer.dialog.findViewById(R.id.done));
        // The delete finishes asynchronously, so await polls until the viewer's list has shrunk.
        await(() -> viewer.fileModels.size() == 2);
        // The deleted file is then the first entry loadDeletedFiles gives for this user.
        assertEquals(first, db.loadDeletedFiles(uid()).iterator().next().getPath());
        // The pages reload: the shown page is the next file, not the deleted one.
        assertEquals(2, viewer.viewPager.getAdapter().getCount());
        // Page 0 now shows what was the second file.
        assertEquals(viewer.fileModels.get(0).getPath(), shownPath(viewer));

        // Unhide is the delete dialog's default choice.
        click(viewer.requireView().findViewById(R.id.delete));
        // Pressing done without choosing an option runs the default unhide.
        click(viewer.dialog.findViewById(R.id.done));
        await(() -> viewer.fileModels.size() == 1);
        // Only the unhidden original is back in DCIM; the deleted one is not restored.
        assertEquals(1, originals.stream().filter(File::exists).count());

        click(viewer.requireView().findViewById(R.id.unhide));
        assertTrue(viewer.dialog.isShowing());
        // The unhide confirmation shows the path of the file on the current page.
        assertEquals(viewer.fileModels.get(0).getPath(), ((TextView) viewer.dialog.findViewById(R.id.path)).getText().toString());
        click(viewer.dialog.findViewById(R.id.done));
        await(() -> viewer.fileModels.isEmpty());
        // Two originals now exist again and the folder holds no files.
        assertEquals(2, originals.stream().filter(File::exists).count());
        assertEquals(0, db.loadFolder(trips.getId(), app.hider.tasks.HiderConstants.HomeItemType.IMAGE, uid()).getFileModels().size());
    }

    @Test
    public void moveSendsTheShownFileToThePickedFolder() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        FoldersModel beach = folder(MediaType.IMAGE, "Beach");
        hide(trips, "m1.png", 10, 10);
        hide(trips, "m2.png", 20, 10);
        ImageViewer viewer = tapInFolder(openFolder(MediaType.IMAGE, trips.getId()), 1);
        FileModel moved = viewer.fileModels.get(1);
        click(viewer.requireView().findViewById(R.id.move));
        // The picker is a bottom sheet added to the viewer's child fragment manager under this
        // tag.
        FolderPickerFragment picker = (FolderPickerFragment) viewer.getChildFragmentManager().findFragmentByTag("SelectFolderBottomSheet");
        // After the title come Beach and Default, but not Trips, the folder the file is already
        // in.
        assertEquals(List.of("Select Folder", "Beach", "Default"), Start.texts(picker.requireView()));
        RecyclerView list = picker.folderList;
        assertEquals("Beach", ((TextView) list.getChildAt(0).findViewById(R.id.folderName)).getText().toString());
        // Tapping the first row moves the shown file to Beach at once, with no confirmation.
        click(list.getChildAt(0));
        assertEquals(List.of(moved.getPath()), paths(db.loadFolder(beach.getId(), app.hider.tasks.HiderConstants.HomeItemType.IMAGE, uid()).getFileModels()));
        // The moved file leaves the viewer, which then shows the one file that remains.
        assertEquals(1, viewer.fileModels.size());
        assertEquals(viewer.fileModels.get(0).getPath(), shownPath(viewer));
    }

    /** Taps a hidden video in its folder and starts the player from the intent the navigation sends. */
    VideoPlayerActivity playFromFolder(FoldersModel clips) {
        FolderViewActivity folder = openFolder(MediaType.VIDEO, clips.getId());
        // A video tap starts VideoPlayerActivity; Robolectric records that intent instead of
        // launching it, so the player is built from it below.
        click(folder.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // "display" is the mode used for playback from a folder, unlike the "preview" mode tested
        // further down.
        assertEquals("display", intent.getStringExtra("mode"));
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    /** A one-step swipe from (x, y0) to (x1, y1) on the player. */
    static void swipe(VideoPlayerActivity player, float x, float y0, float x1, float y1) {
        // All three events share the down time t, so they form one gesture; the up comes 500 ms
        // after the down.
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        MotionEvent move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y0, 0);
        // The move carries two samples, the start point and then the end point 20 ms after the
        // down, so the player sees the full travel in one event.
        move.addBatch(t + 20, x1, y1, 1f, 1f, 0);
        player.dispatchTouchEvent(move);
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void playerPlaysAHiddenVideoAndSwipesSetBrightnessVolumeAndPosition() throws Exception {
        FoldersModel clips = folder(MediaType.VIDEO, "Clips");
        hide(clips, "v.mp4", 100, 0);
        VideoPlayerActivity player = playFromFolder(clips);
        String path = db.loadFilesByFolderType(MediaType.VIDEO, uid()).get(0).getPath();
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(path, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(new File(path).getName(), ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        // 0.25 is the brightness preference's default of 25 read as hundredths; after the swipe
        // 0.30 is stored as 30.
        assertEquals(0.25f, player.getWindow().getAttributes().screenBrightness, 0.001f);

        int w = player.displayMetrics.widthPixels;
        // Right half, 50 px up: +0.05 brightness, kept for the next session.
        swipe(player, w * 0.75f, 300, w * 0.75f, 250);
        assertEquals(0.30f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(30, CommonUtils.getIntPref(player, "brightness", 25));
        // Left half, 50 px up: five volume steps.
        AudioManager audio = player.audioManager;
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        swipe(player, w * 0.25f, 300, w * 0.25f, 250);
        // The expected value is capped at maxVolume, since the stream cannot go past its maximum.
        assertEquals(Math.min(volume + 5, player.maxVolume), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // 30 px to the right: 2 x 30 px of travel at 500 ms each, applied on release.
        video.setDuration(120000);
        // From position 0, 30 px to the right gives 30 × 2 × 500 = 30000 ms, and the state stays
        // START, so seeking does not pause playback.
        swipe(player, 100, 300, 130, 300);
        assertEquals(30000, player.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // 20 px to the left takes off 20 × 1000 ms: 30000 − 20000 = 10000.
        swipe(player, 130, 300, 110, 300);
        assertEquals(10000, player.videoView.getCurrentPosition());
    }

    /** One horizontal gesture on the player through the given x positions, each move 20 px or more. */
    static void seekSwipe(VideoPlayerActivity player, float... xs) {
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 300, 0));
        for (int i = 1; i < xs.length; i++) {
            // Each move starts where the previous one ended and batches its end point 10 ms later,
            // so the player sees every turn in direction.
            MotionEvent move = MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i - 1], 300, 0);
            move.addBatch(t + 20 * i + 10, xs[i], 300, 1f, 1f, 0);
            player.dispatchTouchEvent(move);
        }
        // The up at t + 500 comes after the last move only while xs has 25 points or fewer,
        // because move i batches its point at 20i + 10 ms.
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, xs[xs.length - 1], 300, 0));
    }

    @Test
    public void seekSwipesTurnBackWithinAGestureAndStopAtTheVideosEnds() throws Exception {
        FoldersModel clips = folder(MediaType.VIDEO, "Clips");
        hide(clips, "e.mp4", 100, 0);
        VideoPlayerActivity player = playFromFolder(clips);
        shadowOf(player.videoView).setDuration(60000);
        // 30 px right (+30 s), then 20 px back (-20 s) before release.
        seekSwipe(player, 100, 130, 110);
        assertEquals(10000, player.videoView.getCurrentPosition());
        // 60 px right from 10 s would pass the end: it stops there.
        seekSwipe(player, 100, 160);
        assertEquals("00:01:00", player.totalTimeText.getText().toString());
        assertEquals(60000, player.videoView.getCurrentPosition());
        // Three 30 px moves left from the end stop at the start.
        seekSwipe(player, 160, 130, 100, 70);
        assertEquals(0, player.videoView.getCurrentPosition());
    }

    @Test
    public void previewByIntentPlaysWithoutShareUnhideOrOpenWith() throws Exception {
        hide(folder(MediaType.VIDEO, "Default"), "p.mp4", 100, 0);
        String path = db.loadFilesByFolderType(MediaType.VIDEO, uid()).get(0).getPath();
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        // address and mode are the extras the player reads; opening it this way in preview mode
        // skips the folder view.
        intent.putExtra("address", path);
        intent.putExtra("mode", "preview");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
        // In preview mode all three actions on the hidden file are hidden.
        for (int id : new int[]{R.id.btnShare, R.id.btnUnhide, R.id.btnOpenWith}) {
            assertEquals(View.GONE, player.findViewById(id).getVisibility());
        }
    }

    @Test
    public void playerSharesOpensWithAnotherPlayerAndUnhides() throws Exception {
        FoldersModel clips = folder(MediaType.VIDEO, "Clips");
        File original = hide(clips, "u.mp4", 100, 0);
        VideoPlayerActivity player = playFromFolder(clips);
        // videoPath is the hidden file the player was given, not the original in DCIM.
        File hidden = new File(player.videoPath);
        String uri = "content://com.valvatec.privateprovider/" + hidden.getName() + ".mp4";

        click(player.findViewById(R.id.btnShare));
        // The shared intent sits inside the chooser's EXTRA_INTENT.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        click(player.findViewById(R.id.btnOpenWith));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Open with", "Play this video with another player on the device", "Cancel", "Open"),
                Start.texts(dialog.getWindow().getDecorView()));
        click(dialog.findViewById(R.id.rlIntent));
        Intent view = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(uri, view.getData().toString());
        // The 100 zero bytes hide wrote, read back through the provider URI given to the other
        // player.
        assertEquals(100, read(player.getContentResolver().openInputStream(view.getData())).length);
        // Handing the video to another player also finishes this one.
        assertTrue(player.isFinishing());

        // A new player is needed, since the first one has finished.
        player = playFromFolder(clips);
        click(player.findViewById(R.id.btnUnhide));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation shows the path of the hidden file that is about to be unhidden.
        assertEquals(hidden.getPath(), ((TextView) confirm.findViewById(R.id.path)).getText().toString());
        click(confirm.findViewById(R.id.done));
        VideoPlayerActivity p = player;
        await(p::isFinishing);
        // The original is back at full size, and the hidden copy and its database row are gone.
        assertEquals(100, original.length());
        assertFalse(hidden.exists());
        assertEquals(0, db.loadFilesByFolderType(MediaType.VIDEO, uid()).size());
    }

    @Test
    public void aPlaybackErrorOffersAnotherPlayer() throws Exception {
        FoldersModel clips = folder(MediaType.VIDEO, "Clips");
        hide(clips, "bad.mp4", 10, 0);
        VideoPlayerActivity player = playFromFolder(clips);
        // Fires the error listener as VideoView would on failed playback; the idle lets the dialog
        // appear.
        shadowOf(player.videoView).getOnErrorListener().onError(null, 1, 0);
        idle();
        assertEquals("Open with", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString());
    }

    // The details after the shown file leaves the viewer and the page index stays.

    @Test
    public void detailsFollowTheFileThatTakesTheUnhiddenOrMovedFilesPage() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        folder(MediaType.IMAGE, "Beach");
        for (int i = 1; i <= 3; i++) {
            hide(trips, "k" + i + ".png", 10 * i, 10);
        }
        ImageViewer viewer = tapInFolder(openFolder(MediaType.IMAGE, trips.getId()), 0);
        click(viewer.requireView().findViewById(R.id.unhide));
        click(viewer.dialog.findViewById(R.id.done));
        await(() -> viewer.fileModels.size() == 2);
        // After the unhide, page 0 holds the former second file, and the path in the details must
        // follow it.
        assertEquals(viewer.fileModels.get(0).getPath(), viewer.pathView.getText().toString());
        click(viewer.requireView().findViewById(R.id.move));
        FolderPickerFragment picker = (FolderPickerFragment) viewer.getChildFragmentManager().findFragmentByTag("SelectFolderBottomSheet");
        // Moving to Beach takes another file off the current page; the details again must show the
        // file now on that page.
        GalleryTest.clickRow(picker.folderList, "Beach");
        assertEquals(1, viewer.fileModels.size());
        assertEquals(viewer.fileModels.get(0).getPath(), viewer.pathView.getText().toString());
    }
}
