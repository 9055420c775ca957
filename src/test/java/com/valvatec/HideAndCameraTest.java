/*
 * Robolectric tests for the hide flow and the in-app camera. A fake MediaStore provider stands in
 * for the device's media, and each test opens the gallery selector or the camera from the gallery
 * FAB, picks or captures files and hides them. The tests then check the database rows, the files
 * on disk and the fake provider. Setup launches the host, creates the owner with PIN 1234 and
 * makes it the current user, so uid() and every query keyed by it rely on @Before running first.
 * With no real camera, CameraFeed hands pictures, recordings and opened facings to CameraView.
 */
package com.valvatec;

import static com.valvatec.GalleryTest.await;
import static com.valvatec.GalleryTest.click;
import static com.valvatec.GalleryTest.clickRow;
import static com.valvatec.GalleryTest.holder;
import static com.valvatec.GalleryTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.folders.picker.FileViewerFragment;
import app.folders.picker.SaveToFolderFragment;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants;
import app.hider.tasks.HiderConstants.MediaType;

import com.otaliastudios.cameraview.CameraFeed;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.valvatec.database.models.FileModel;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.hider.act.CameraCaptureActivity;
import com.valvatec.hider.photo.GalleryActivity;
import com.valvatec.hider.settings.FeedBackCompose;
import com.valvatec.selectors.GallerySelectorActivity;
import com.valvatec.selectors.ImageViewerSelection;

import app.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HideAndCameraTest {
    NavhostAct activity;
    DatabaseHelper db;
    /**
     * One fake provider per test; it answers resolver calls only after on() registers it, so a
     * test that never calls on() runs with no MediaStore provider at all.
     */
    Media media = new Media();

    @Before
    public void owner() throws Exception {
        activity = (NavhostAct) Start.launch(StartupTest.launcher());
        db = new DatabaseHelper(activity);
        // As PIN setup makes the owner.
        db.insertUser("1234");
        // Setting the loaded owner as current user is what gives uid() a value; hidden files and
        // folders below are stored and looked up under it.
        CalcxApplication.instance.setUser(db.loadOwnerUser());
    }

    /** The device's MediaStore: rows of _id, _data, bucket_display_name, duration, is-video. */
    static class Media extends ContentProvider {
        /**
         * Each row is {id, path, bucket, duration, isVideo}; the id is the 1-based list size at
         * insertion, so the first three adds get 1, 2 and 3.
         */
        final List<Object[]> rows = new ArrayList<>();

        Media on() {
            // Registering under MediaStore.AUTHORITY routes the app's MediaStore queries and
            // deletes to this object; returning this lets a test chain add() after on().
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, this);
            return this;
        }

        File add(String path, boolean video) throws Exception {
            File f = GalleryTest.write(path, 10);
            // The bucket is the parent directory name, so "DCIM/Camera/a.jpg" lands in "Camera";
            // every row gets the same 3000 duration.
            rows.add(new Object[]{(long) rows.size() + 1, f.getPath(), f.getParentFile().getName(), 3000L, video});
            return f;
        }

        boolean has(File f) {
            // Matches on path only, so a test can check that hiding removed a file's row through
            // delete().
            return rows.stream().anyMatch(r -> r[1].equals(f.getPath()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] r : rows) {
                // A row is returned only when its video flag equals whether the URI path contains
                // "/video/", so image queries never see videos. Any non-null selection is read as
                // "path equals args[0]", whatever its text.
                if (r[4].equals(uri.getPath().contains("/video/")) && (selection == null || r[1].equals(args[0]))) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < row.length; i++) {
                        // Each requested column name is mapped to its slot in the stored row; the
                        // projection may only use these four names, because any other gives
                        // indexOf -1.
                        row[i] = r[Arrays.asList("_id", "_data", "bucket_display_name", "duration").indexOf(projection[i])];
                    }
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The id comes from the URI's last segment, and the result is 1 when a row with that
            // id was removed, 0 otherwise; the long is boxed to Long, so equals matches the stored
            // Long ids.
            long id = ContentUris.parseId(uri);
            return rows.removeIf(r -> r[0].equals(id)) ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only query and delete are backed by rows; inserts and updates change nothing.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T current(FragmentActivity host, int navHost) {
        // Finds the NavHostFragment in the given container and returns the destination it
        // currently shows. The cast is unchecked, so a wrong T only fails where the caller assigns
        // the result.
        return (T) host.getSupportFragmentManager().findFragmentById(navHost)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    <T extends Fragment> T current() {
        return current(activity, R.id.demo_nav_host_fragment);
    }

    /** Opens the gallery of type and taps one of its FAB menu items, as the user does. */
    <T extends Fragment> T fromGallery(MediaType type, int menuItem) {
        Bundle args = new Bundle();
        // The gallery reads its type from the enum name, for example "IMAGE".
        args.putString("folder_type", type.name());
        StartupTest.nav(activity).navigate(R.id.galleryFragment, args);
        // Idling lets the navigated gallery create its view before the FAB item is looked up in
        // it.
        idle();
        click(current().requireView().findViewById(menuItem));
        // Read after the click, this is the destination the menu item navigated to, not the
        // gallery.
        return current();
    }

    static void menu(Fragment f, int id) {
        // The first idle lets the toolbar menu inflate; the assert fails if no item with that id
        // handled the action, and the last idle runs what the action posted.
        idle();
        assertTrue(((Toolbar) f.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
        idle();
    }

    static String title(Fragment f, int id) {
        return ((Toolbar) f.requireView().findViewById(R.id.toolbar)).getMenu().findItem(id).getTitle().toString();
    }

    String uid() {
        return CalcxApplication.instance.getCurrentUser().getUseridString();
    }

    List<String> hiddenNames(MediaType type) {
        List<String> out = new ArrayList<>();
        // Every hidden row must still point at an existing file. Each row becomes
        // "orgName@folder", for example "b.jpg@Trips", so tests can compare plain strings.
        for (FileModel f : db.loadFilesByFolderType(type, uid())) {
            assertTrue(new File(f.getPath()).exists());
            out.add(f.getOrgName() + "@" + f.getFolder_name());
        }
        return out;
    }

    /** The path Glide was last asked to show in view (null before any). */
    static Object shownIn(View view) {
        // Glide keeps its request in the view's tag, and the loaded path is read from the
        // request's private "model" field. With no tag yet, getClass() throws NPE, and that case,
        // like a missing field, returns null.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        try {
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            return model.get(request);
        } catch (NullPointerException | ReflectiveOperationException e) {
            return null;
        }
    }

    @Test
    public void pickerListsBucketsSelectsAndSwitchesBucket() throws Exception {
        // Three images in two buckets plus one video, which the image picker must leave out.
        media.on().add("DCIM/Camera/a.jpg", false);
        media.add("DCIM/Camera/b.jpg", false);
        media.add("Pictures/Screenshots/s.jpg", false);
        media.add("DCIM/Camera/v.mp4", true);
        GallerySelectorActivity p = fromGallery(MediaType.IMAGE, R.id.menuGallery);
        // Texts alternate name and count: "Recently Added" holds all three images, then each
        // bucket with its own images.
        assertEquals(List.of("Recently Added", "3", "Camera", "2", "Screenshots", "1"), Start.texts(p.folderListView));
        assertEquals("Recently Added", p.srcFolderNameText.getText().toString());
        // The label is HIDE(selected/total), and the button stays disabled while nothing is
        // selected.
        assertEquals("HIDE(0/3)", p.hideButton.getText().toString());
        assertFalse(p.hideButton.isEnabled());
        click(holder(p.contentRecycler, 0));
        assertEquals("HIDE(1/3)", p.hideButton.getText().toString());
        assertTrue(p.hideButton.isEnabled());
        // selectAll toggles: the first call selects all three and retitles the item "Select None",
        // and the second clears the selection.
        menu(p, R.id.selectAll);
        assertEquals("HIDE(3/3)", p.hideButton.getText().toString());
        assertEquals("Select None", title(p, R.id.selectAll));
        menu(p, R.id.selectAll);
        assertEquals("HIDE(0/3)", p.hideButton.getText().toString());
        // The bucket sheet slides down; another bucket drops the selection.
        click(holder(p.contentRecycler, 1));
        click(p.requireView().findViewById(R.id.srcParent));
        // Idling a full second lets the sheet's slide finish before its visibility and state are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, p.blurredView.getVisibility());
        // A tap on the scrim collapses the sheet and the scrim goes.
        click(p.blurredView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, p.topSheetBehavior.getState());
        assertEquals(View.GONE, p.blurredView.getVisibility());
        click(p.requireView().findViewById(R.id.srcParent));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, p.topSheetBehavior.getState());
        // Open, the sheet sits at translation 0; once closed it is moved above, which gives a
        // negative translation.
        assertEquals(0f, p.topSheetBehavior.sheet.getTranslationY(), 0f);
        // Picking a bucket closes the sheet, renames the header and lists only that bucket's
        // single file with an empty selection.
        clickRow(p.folderListView, "Screenshots");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, p.topSheetBehavior.getState());
        assertTrue(p.topSheetBehavior.sheet.getTranslationY() < 0);
        assertEquals("Screenshots", p.srcFolderNameText.getText().toString());
        assertEquals("HIDE(0/1)", p.hideButton.getText().toString());
    }

    @Test
    public void hideMovesTheSelectionIntoTheChosenFolder() throws Exception {
        File a = media.on().add("DCIM/Camera/a.jpg", false);
        File b = media.add("DCIM/Camera/b.jpg", false);
        File c = media.add("DCIM/Camera/c.jpg", false);
        // The folder is created for images under the current user, so it appears in the picker's
        // save-to sheet.
        db.insertFolder("Trips", MediaType.IMAGE.name(), uid());
        GallerySelectorActivity p = fromGallery(MediaType.IMAGE, R.id.menuGallery);
        assertEquals("Default", p.folderNameText.getText().toString());
        click(p.folderSelect);
        // The save-to sheet is a child fragment found by its tag.
        SaveToFolderFragment sheet = (SaveToFolderFragment) p.getChildFragmentManager().findFragmentByTag("SelectFolderBottomSheet");
        clickRow(sheet.folderList, "Trips");
        assertEquals("Trips", p.folderNameText.getText().toString());
        // Newest first: c, b, a.
        click(holder(p.contentRecycler, 0));
        click(holder(p.contentRecycler, 1));
        click(p.hideButton);
        // Hiding finishes off the main flow and then returns to the gallery, so the checks wait
        // for that.
        await(() -> current() instanceof GalleryActivity);
        assertEquals(List.of("b.jpg@Trips", "c.jpg@Trips"), hiddenNames(MediaType.IMAGE).stream().sorted().toList());
        // Hidden files are gone from their original paths and their MediaStore rows were deleted,
        // while the unselected a is untouched.
        assertFalse(b.exists() || c.exists() || media.has(b) || media.has(c));
        assertTrue(a.exists() && media.has(a));
        // After a hide, the application's shared file list is left empty.
        assertTrue(CalcxApplication.instance.getFiles().isEmpty());
    }

    @Test
    public void hideOfAFileGoneFromDiskFailsAndGoesBack() throws Exception {
        File a = media.on().add("DCIM/Camera/a.jpg", false);
        GallerySelectorActivity p = fromGallery(MediaType.IMAGE, R.id.menuGallery);
        // The file is deleted after the picker listed it, so its MediaStore row can still be
        // selected but copying it fails.
        assertTrue(a.delete());
        click(holder(p.contentRecycler, 0));
        click(p.hideButton);
        await(() -> current() instanceof GalleryActivity);
        assertEquals("Failed to save files", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), hiddenNames(MediaType.IMAGE));
    }

    @Test
    public void pickerWithoutAMediaStoreListsAnEmptyRecentlyAdded() {
        // media.on() is never called, so the picker finds no provider and shows only the empty
        // default bucket.
        GallerySelectorActivity p = fromGallery(MediaType.VIDEO, R.id.menuGallery);
        assertEquals(List.of("Recently Added"), p.folderNames);
        assertEquals("HIDE(0/0)", p.hideButton.getText().toString());
    }

    @Test
    public void previewPagesFromTheTappedFileAndHidesOnReturn() throws Exception {
        File a = media.on().add("DCIM/Camera/a.jpg", false);
        File b = media.add("DCIM/Camera/b.jpg", false);
        File c = media.add("DCIM/Camera/c.jpg", false);
        // b gets real JPEG content so its viewer page has an image to draw.
        ViewersTest.jpeg(b);
        GallerySelectorActivity p = fromGallery(MediaType.IMAGE, R.id.menuGallery);
        // In newest-first order c, b, a, position 1 is b, so the viewer opens at index 1.
        click(holder(p.contentRecycler, 1).findViewById(R.id.expand));
        ImageViewerSelection v = current();
        // instantiateItem at 1 returns the page fragment already made for b.
        ViewersTest.assertDrawn(((FileViewerFragment) v.viewPager.getAdapter().instantiateItem(v.viewPager, 1)).imageView);
        assertEquals(1, v.viewPager.getCurrentItem());
        assertEquals(3, v.viewPager.getAdapter().getCount());
        assertTrue(v.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> ((FileViewerFragment) f).file.getFilePath().equals(b.getPath()) && f.isResumed()));
        menu(v, R.id.info);
        assertEquals(View.VISIBLE, v.detailsParent.getVisibility());
        assertEquals(List.of("b.jpg", b.getAbsolutePath()), List.of(v.nameView.getText().toString(), v.pathView.getText().toString()));
        // Hiding with nothing selected only shows a toast and stays on the viewer.
        click(v.hideButton);
        assertEquals("Please select at least one File", ShadowToast.getTextOfLatestToast());
        assertTrue(current() == v);
        menu(v, R.id.selectCurrent);
        assertEquals("Remove Current", title(v, R.id.selectCurrent));
        // Page 2 is a, the oldest file.
        v.viewPager.setCurrentItem(2);
        menu(v, R.id.selectCurrent);
        assertEquals("a.jpg", v.nameView.getText().toString());
        assertEquals("HIDE(2/3)", v.hideButton.getText().toString());
        // A third toggle on a removes it again, leaving only b, so b alone is hidden into the
        // default folder.
        menu(v, R.id.selectCurrent);
        assertEquals("HIDE(1/3)", v.hideButton.getText().toString());
        click(v.hideButton);
        await(() -> current() instanceof GalleryActivity);
        assertEquals(List.of("b.jpg@Default"), hiddenNames(MediaType.IMAGE));
        assertTrue(a.exists() && c.exists() && !b.exists());
    }

    @Test
    public void pickerOpenedFromFeedbackHandsThePicksBackUnhidden() throws Exception {
        File a = media.on().add("DCIM/Camera/a.jpg", false);
        StartupTest.nav(activity).navigate(R.id.feedBackCompose);
        idle();
        FeedBackCompose feedback = current();
        // The first photo slot opens the picker; started from feedback, its hide button hands the
        // picks back instead of hiding them.
        click(holder(feedback.photoList, 0));
        GallerySelectorActivity p = current();
        click(holder(p.contentRecycler, 0));
        click(p.hideButton);
        feedback = current();
        assertEquals(List.of(a), feedback.selectedFiles);
        assertTrue(a.exists() && media.has(a));
        assertEquals(List.of(), hiddenNames(MediaType.IMAGE));
    }

    @Test
    public void cameraPhotoIsHiddenIntoTheChosenFolder() throws Exception {
        db.insertFolder("Trips", MediaType.IMAGE.name(), uid());
        // The capture is written under the public Pictures directory first, so that directory must
        // exist.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        CameraCaptureActivity cam = fromGallery(MediaType.IMAGE, R.id.menuCamera);
        // Capture mode 1 is the one the image gallery's camera opens in.
        assertEquals(1, cam.captureMode);
        assertEquals("Default", cam.folderName.getText().toString());
        click(cam.requireView().findViewById(R.id.changeFolder));
        clickRow(((SaveToFolderFragment) cam.getChildFragmentManager().findFragmentByTag("SelectFolderBottomSheet")).folderList, "Trips");
        assertEquals("Trips", cam.folderName.getText().toString());
        click(cam.shutterButton);
        // The camera device is the host's: hand CameraView's listener the JPEG it would take.
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Stands in for the camera device: CameraView's listener receives a 40x30 red JPEG as if
        // it had been shot.
        CameraFeed.picture(cam.cameraView, jpeg.toByteArray(), 40, 30);
        // Saving runs off the main flow, so the test waits until the row appears.
        await(() -> db.loadFilesByFolderType(MediaType.IMAGE, uid()).size() == 1);
        FileModel photo = db.loadFilesByFolderType(MediaType.IMAGE, uid()).get(0);
        assertEquals("Trips", photo.getFolder_name());
        // The photo is moved into the hider directory and its original under Pictures is deleted.
        assertEquals(HiderConstants.getHiderDirPath(), new File(photo.getPath()).getParent());
        assertTrue(new File(photo.getPath()).length() > 0);
        assertTrue(photo.getOrgPath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
        assertFalse(new File(photo.getOrgPath()).exists());
        // The preview thumbnail is loaded later, so the test waits until Glide was asked for the
        // hidden path.
        await(() -> photo.getPath().equals(shownIn(cam.previousPic)));
    }

    @Test
    public void cameraVideoRecordsIntoTheHiddenFolderAndShowsFirst() throws Exception {
        File older = GalleryTest.write("DCIM/old.mp4", 10);
        // An older video is hidden first through ImportFilesTask into the unsorted video folder,
        // so the new recording must be listed ahead of an existing one.
        new app.hider.tasks.ImportFilesTask(new app.callbacks.FileTaskListener() {
            public void onTaskFailed() {
            }

            public void onTaskDone() {
            }
        }, activity, db.loadUnsortedFolder(HiderConstants.HomeItemType.VIDEO, db.getReadableDatabase(), uid()))
                .execute(new ArrayList<>(List.of(new com.valvatec.selectors.model.FileEncaculate(1000L, older.getPath()))));
        // The import deletes the source, so its absence marks the task as done.
        await(() -> !older.exists());
        CameraCaptureActivity cam = fromGallery(MediaType.VIDEO, R.id.menuCamera);
        // The video gallery opens the camera in capture mode 0, and the record controls are shown.
        assertEquals(0, cam.captureMode);
        assertEquals(View.VISIBLE, cam.recordContainer.getVisibility());
        click(cam.shutterButton);
        assertTrue(cam.isRecording);
        assertEquals(View.GONE, cam.cameraOption.getVisibility());
        // On the shutter press the recording is created directly in the hider directory with a
        // CALC_ name, and exactly one such file exists.
        File[] recording = new File(HiderConstants.getHiderDirPath()).listFiles((d, n) -> n.startsWith("CALC_"));
        assertEquals(1, recording.length);
        // After 2.5 seconds the running timer reads whole seconds, "00:00:02 " with a trailing
        // space.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:00:02 ", cam.recordTime.getText().toString());
        click(cam.shutterButton);
        // CameraView hands over the finished recording.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.fromFile(recording[0])),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        // Hands CameraView's listener the finished recording as the camera would.
        CameraFeed.video(cam.cameraView, recording[0]);
        idle();
        assertFalse(cam.isRecording);
        // Once stopped, the timer resets to "00:00:00" with no trailing space, and the options
        // come back.
        assertEquals("00:00:00", cam.recordTime.getText().toString());
        assertEquals(View.VISIBLE, cam.cameraOption.getVisibility());
        FileModel newest = db.loadFilesByFolderType(MediaType.VIDEO, uid()).get(0);
        assertEquals(recording[0].getPath(), newest.getPath());
        // The row keeps the 2500 ms duration and has no folder_id.
        Cursor row = db.getReadableDatabase().rawQuery("select duration, folder_id from photos where path = ?", new String[]{newest.getPath()});
        row.moveToFirst();
        assertEquals(2500, row.getLong(0));
        assertTrue(row.isNull(1));
        row.close();
        assertEquals(recording[0].getPath(), shownIn(cam.previousPic));
    }

    @Test
    public void cameraControlsModeFlashFacingAndClose() throws Exception {
        CameraCaptureActivity cam = fromGallery(MediaType.IMAGE, R.id.menuCamera);
        // A swipe from x 100 to 600 switches the camera from picture to video mode.
        swipe(cam.cameraView, 100, 600);
        assertEquals(0, cam.captureMode);
        assertEquals(Mode.VIDEO, cam.cameraView.getMode());
        // The icon at child 1 switches back to picture mode.
        click(cam.iconContainer.getChildAt(1));
        assertEquals(1, cam.captureMode);
        assertEquals(Mode.PICTURE, cam.cameraView.getMode());
        click(cam.flashButton);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing "on" closes the popup, stores "FLASH_ON" in the "flash" preference and applies
        // it to CameraView.
        click(popup.getContentView().findViewById(R.id.actionFlashOn));
        assertFalse(popup.isShowing());
        assertEquals("FLASH_ON", CommonUtils.getStringPref(activity, "flash", null));
        assertEquals(Flash.ON, cam.cameraView.getFlash());
        // Before any camera reports its facings, switching only shows a toast.
        click(cam.swipeCameraButton);
        assertEquals("Front camera not avilable", ShadowToast.getTextOfLatestToast());
        // Reporting back and front facings makes switching possible, and the flash setting
        // survives the reopen.
        CameraFeed.opened(cam.cameraView, Facing.BACK, Facing.FRONT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Flash.ON, cam.cameraView.getFlash());
        click(cam.swipeCameraButton);
        assertEquals(Facing.FRONT, cam.cameraView.getFacing());
        click(cam.closeButton);
        assertEquals(R.id.galleryFragment, StartupTest.nav(activity).getCurrentDestination().getId());
    }

    static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, a move halfway, then up, all at y 50, 50 ms apart from now; idling afterwards runs
        // what the gesture posted.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50, 0));
        idle();
    }

    @Test
    public void shortcutHostOpensTheCameraAsOwnerAndForgetsTheUser() {
        // The current user is cleared so the check below shows the shortcut host setting the owner
        // itself.
        CalcxApplication.instance.setUser(null);
        ActivityController<NavhostActCamera> host = Robolectric.buildActivity(NavhostActCamera.class,
                new Intent(activity, NavhostActCamera.class).setAction(Intent.ACTION_MAIN)).setup();
        idle();
        // Account type 1 is the owner, the same value LockTest sees after the owner PIN.
        assertEquals(1, CalcxApplication.instance.getCurrentUser().getAccountType());
        assertTrue((host.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        CameraCaptureActivity cam = current(host.get(), R.id.camera_nav_host_fragment);
        assertEquals(1, cam.captureMode);
        click(cam.closeButton);
        // Close finishes this host rather than navigating back, and pausing it clears the current
        // user.
        assertTrue(host.get().isFinishing());
        host.pause();
        assertNull(CalcxApplication.instance.getCurrentUser());
    }

    // The preview when the folder saved for hiding no longer exists under its name.

    @Test
    public void previewFallsBackToTheDefaultFolderWhenTheSavedOneWasRenamed() throws Exception {
        media.on().add("DCIM/Camera/a.jpg", false);
        // A folder "Trips" is created, remembered as the saved target for images, and then
        // renamed, so no folder matches the saved name.
        FoldersModel trips = GalleryTest.folder(db, MediaType.IMAGE, "Trips");
        // As the save-to sheet remembers a picked folder.
        CommonUtils.putStringPref(activity, "key_def_folIMAGE", "Trips");
        db.renameFolder(trips, "Beach");
        GallerySelectorActivity p = fromGallery(MediaType.IMAGE, R.id.menuGallery);
        // The picker and the viewer both fall back to "Default" rather than showing the stale
        // name.
        assertEquals("Default", p.folderNameText.getText().toString());
        click(holder(p.contentRecycler, 0).findViewById(R.id.expand));
        ImageViewerSelection v = current();
        assertEquals("Default", v.folderNameView.getText().toString());
    }
}
