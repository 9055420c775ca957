/*
 * Drives the recycle bin and the break-in alert screens, each with its viewer, under Robolectric.
 * Every test starts from a launched activity with an owner whose PIN is 1234 set as the current
 * user. Files reach the bin as the app moves them: hide writes files and runs ImportFilesTask,
 * binAll runs DeleteFilesTask on every live image and video, and run blocks on each until its
 * FileTaskListener reports done. Break-ins are inserted into the database directly, stamped a
 * given time before now. Tests then click rows, menu items and dialog buttons, and check screen
 * texts, database rows and whether hidden files still exist on disk.
 */
package com.valvatec;

import static com.valvatec.GalleryTest.await;
import static com.valvatec.GalleryTest.click;
import static com.valvatec.GalleryTest.holder;
import static com.valvatec.GalleryTest.idle;
import static com.valvatec.GalleryTest.longClick;
import static com.valvatec.GalleryTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import app.callbacks.FileTaskListener;
import app.database.DatabaseHelper;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.DeleteFilesTask;
import app.hider.tasks.HiderConstants.HomeItemType;
import app.hider.tasks.HiderConstants.MediaType;
import app.hider.tasks.ImportFilesTask;
import app.imageviewer.ImageFragment;
import app.imageviewer.ImageViewerFragment;

import com.valvatec.database.models.BreakInModel;
import com.valvatec.database.models.FileModel;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.database.models.Users;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.hider.break_ins.BreakInAlerts;
import com.valvatec.hider.break_ins.ImageViewerBreakin;
import com.valvatec.hider.recycle.ImageViewerRecycle;
import com.valvatec.hider.recycle.RecycleBin;
import com.valvatec.hider.settings.BreakinSetting;
import com.valvatec.selectors.model.FileEncaculate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The recycle bin with its viewer, and the break-in alerts with theirs. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinBreakInTest {
    /**
     * Cast to NavhostAct so the nav host fragment and its fields can be reached.
     */
    NavhostAct activity;
    /**
     * Opened on the activity, so it shares the app's database.
     */
    DatabaseHelper db;
    /**
     * The owner row as loaded after insert; decoys are given its id plus one to make a separate
     * user.
     */
    Users owner;

    @Before
    public void owner() throws Exception {
        activity = (NavhostAct) Start.launch(StartupTest.launcher());
        db = new DatabaseHelper(activity);
        db.insertUser("1234");
        owner = db.loadOwnerUser();
        // Only files and folders tagged with this user's id are listed until a test switches user.
        CalcxApplication.instance.setUser(owner);
    }

    /**
     * Reads whichever user is current, so loads follow a switch to a decoy.
     */
    String uid() {
        return CalcxApplication.instance.getCurrentUser().getUseridString();
    }

    FoldersModel folder(MediaType type, String name) {
        return GalleryTest.folder(db, type, name);
    }

    /** Hides new files of the given names into folder with ImportFilesTask, as the gallery does. */
    void hide(MediaType type, FoldersModel folder, String... names) throws Exception {
        ArrayList<FileEncaculate> list = new ArrayList<>();
        for (String name : names) {
            // Each file holds as many bytes as its name has characters, so "a.jpg" is 5 bytes and
            // "bb.jpg" 6, which the list view shows as "5 B" and "6 B".
            String path = write("DCIM/" + name, name.length()).getPath();
            // Videos take 1000 before the path, which matches the "00:01" duration the viewer
            // shows later.
            list.add(type == MediaType.IMAGE ? new FileEncaculate(path) : new FileEncaculate(1000L, path));
        }
        // Blocks until the import reports done.
        run(listener -> new ImportFilesTask(listener, activity, folder).execute(list));
    }

    /** Moves all live files of the current user to the bin with the gallery's DeleteFilesTask. */
    List<FileModel> binAll() throws Exception {
        // Copied into a new list so the video files can be added and the task gets one list of
        // both kinds.
        ArrayList<FileModel> files = new ArrayList<>(db.loadFilesByFolderType(MediaType.IMAGE, uid()));
        files.addAll(db.loadFilesByFolderType(MediaType.VIDEO, uid()));
        run(listener -> new DeleteFilesTask(listener, activity, files).execute());
        // Returns the bin in load order; tests treat index 0 as the first row the bin shows.
        return new ArrayList<>(db.loadDeletedFiles(uid()));
    }

    /**
     * The one-element array lets the anonymous listener set a flag the wait can read; only
     * onTaskDone sets it, and onTaskFailed ignores failure, so a failed task leaves the wait
     * unsatisfied.
     */
    void run(java.util.function.Consumer<FileTaskListener> task) throws Exception {
        boolean[] ended = new boolean[1];
        task.accept(new FileTaskListener() {
            public void onTaskFailed() {
            }

            public void onTaskDone() {
                ended[0] = true;
            }
        });
        await(() -> ended[0]);
    }

    <T extends Fragment> T open(int dest) {
        // Navigates, lets the transition run, and returns the fragment now shown, typed as the
        // caller's variable.
        StartupTest.nav(activity).navigate(dest);
        idle();
        return current();
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T current() {
        // Unchecked: a caller expecting the wrong screen type gets a ClassCastException at its
        // assignment.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.demo_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static List<String> texts(Fragment f) {
        // Returns every text on the screen, so assertions compare whole lists including the
        // toolbar title.
        return Start.texts(f.requireView());
    }

    /** Taps the confirm button of the dialog the screen shows and waits for its task. */
    static void confirm(AlertDialog dialog, java.util.function.BooleanSupplier done) throws Exception {
        // Clicks the dialog's done button and then waits for the given end condition of the work
        // it starts.
        click(dialog.findViewById(R.id.done));
        await(done);
    }

    static String progress() {
        // The latest dialog is the progress dialog, whose text reads "Deleted n of m files".
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.delete)).getText().toString();
    }

    @Test
    public void binListsTheUsersDeletedFilesAsGridOrList() throws Exception {
        hide(MediaType.IMAGE, folder(MediaType.IMAGE, "Default"), "a.jpg", "bb.jpg");
        List<FileModel> binned = binAll();
        // The first one went to the bin three days ago.
        long threeDays = System.currentTimeMillis() - 3 * 86400000L - 3600000L;
        // Back-dates the first file's deletion by three days and one hour, written straight into
        // the deleted column, so its row reads "Deleted 3 days ago".
        db.getWritableDatabase().execSQL("update photos set deleted = ? where __ID = ?", new Object[]{threeDays, binned.get(0).get__ID()});
        // The bin opens as a grid when no view type has been chosen.
        RecycleBin bin = open(R.id.recycleBin);
        assertEquals("Recycle Bin", activity.getSupportActionBar().getTitle().toString());
        assertTrue(bin.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(List.of("Recycle Bin", "Deleted 3 days ago", "Deleted Today"), texts(bin));

        // The toggle switches to a list and stores "View Grid", the label of the view it would
        // switch to next.
        click(activity.findViewById(R.id.viewType));
        assertFalse(bin.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("View Grid", CommonUtils.getStringPref(activity, "view_type_delete", null));
        List<String> names = List.of(new File(binned.get(0).getPath()).getName(), new File(binned.get(1).getPath()).getName());
        // List rows add each file's hidden name and size ahead of the deletion age.
        assertEquals(List.of("Recycle Bin", names.get(0), "5 B", "Deleted 3 days ago", names.get(1), "6 B", "Deleted Today"), texts(bin));

        // Another user's bin is separate, and an empty one shows the empty view.
        Users decoy = new Users();
        // A decoy with a different id and account type 0 has an empty bin.
        decoy.setId(owner.getId() + 1);
        decoy.setAccountType(0);
        CalcxApplication.instance.setUser(decoy);
        bin = open(R.id.recycleBin);
        assertEquals(List.of("Recycle Bin", "Recycle Bin is empty"), texts(bin));
        // Selection mode is refused with a toast when there are no files.
        shadowOf(activity).clickMenuItem(R.id.selection);
        assertEquals("No file Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreSelectedThenAllPutsFilesBackInTheirFolders() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        hide(MediaType.IMAGE, trips, "t1.jpg");
        hide(MediaType.IMAGE, folder(MediaType.IMAGE, "Default"), "d1.jpg");
        FoldersModel clips = folder(MediaType.VIDEO, "Clips");
        hide(MediaType.VIDEO, clips, "v1.mp4");
        // An empty image folder also named Clips checks that the video is not restored into it.
        folder(MediaType.IMAGE, "Clips");
        // Trips is removed after the files go to the bin, so restoring t1.jpg must create a new
        // folder.
        binAll();
        // The Trips folder is deleted meanwhile, as the folder tab deletes one.
        db.getWritableDatabase().delete("folders", "_id = ?", new String[]{String.valueOf(trips.getId())});
        RecycleBin bin = open(R.id.recycleBin);
        // Long-pressing the first row starts selection with 1 of 3 files selected.
        longClick(holder(bin.recyclerView, 0));
        assertEquals("Selected(1/3)", bin.actionMode.getTitle().toString());
        click(bin.requireView().findViewById(R.id.restore));
        assertEquals("1 File will be Restored to Privacy Calculator Galery, Are you sure ?",
                ((TextView) bin.dialog.findViewById(R.id.message)).getText().toString());
        RecycleBin shown = bin;
        // Confirming restores the selection and closes the selection bar, which is what the wait
        // watches.
        confirm(bin.dialog, () -> shown.actionMode == null);
        assertEquals("All files restored !!!", ShadowToast.getTextOfLatestToast());
        // A new Trips image folder is created with a new id and lists t1.jpg again.
        assertTrue(db.folderExists("Trips", MediaType.IMAGE, uid()));
        List<FileModel> live = db.loadFilesByFolderType(MediaType.IMAGE, uid());
        assertEquals("t1.jpg", live.get(0).getOrgName());
        // It is back in a new folder of the same name, listed there again.
        FoldersModel again = db.loadFolder(Integer.valueOf(live.get(0).getFolder_id()), HomeItemType.IMAGE, uid());
        assertEquals("Trips", again.getName());
        assertNotEquals(trips.getId(), again.getId());
        assertEquals("t1.jpg", again.getFileModels().get(0).getOrgName());
        // The two unselected files stay in the bin.
        assertEquals(2, bin.files.size());

        // The menu's restore acts on all remaining files and asks with its own message.
        shadowOf(activity).clickMenuItem(R.id.restore);
        assertEquals(List.of("Restore", "All Files will be Restored to Privacy Calculator Galery, Are you sure ?", "Cancel", "OK"),
                Start.texts(bin.dialog.getWindow().getDecorView()));
        confirm(bin.dialog, () -> shown.files.isEmpty());
        assertEquals(2, db.loadFilesByFolderType(MediaType.IMAGE, uid()).size());
        // d1.jpg, hidden into Default, is the single file of the folder loaded with id -1.
        assertEquals(1, db.loadFolder(-1, HomeItemType.IMAGE, uid()).getFileModels().size());
        // The video goes back to the video folder, not to the image folder of the same name.
        assertEquals("v1.mp4", db.loadFolder(clips.getId(), HomeItemType.VIDEO, uid()).getFileModels().get(0).getOrgName());
        assertEquals(List.of("Recycle Bin", "Recycle Bin is empty"), texts(bin));
    }

    @Test
    public void restoreFindsItsFolderUnderItsNewName() throws Exception {
        FoldersModel family = folder(MediaType.IMAGE, "Family");
        hide(MediaType.IMAGE, family, "f1.jpg");
        // The folder is renamed before binning, so restore must match it by id, not by name.
        db.renameFolder(family, "Relatives");
        binAll();
        RecycleBin bin = open(R.id.recycleBin);
        shadowOf(activity).clickMenuItem(R.id.restore);
        confirm(bin.dialog, () -> bin.files.isEmpty());
        // The file returns to the same folder id and no folder named Family is recreated.
        assertEquals(String.valueOf(family.getId()), db.loadFilesByFolderType(MediaType.IMAGE, uid()).get(0).getFolder_id());
        assertFalse(db.folderExists("Family", MediaType.IMAGE, uid()));
    }

    @Test
    public void deleteSelectedThenAllRemovesRowsAndHiddenFiles() throws Exception {
        hide(MediaType.IMAGE, folder(MediaType.IMAGE, "Default"), "a.jpg", "b.jpg", "c.jpg");
        List<FileModel> binned = binAll();
        RecycleBin bin = open(R.id.recycleBin);
        // The second row is selected and deleted permanently.
        longClick(holder(bin.recyclerView, 1));
        click(bin.requireView().findViewById(R.id.deleteParmanently));
        assertEquals("1 File will be lost forever, Are you sure ?",
                ((TextView) bin.dialog.findViewById(R.id.message)).getText().toString());
        confirm(bin.dialog, () -> bin.actionMode == null);
        assertEquals("Deleted 1 of 1 files", progress());
        // Only that file's hidden copy is removed; the others stay on disk and in the bin.
        assertFalse(new File(binned.get(1).getPath()).exists());
        assertTrue(new File(binned.get(0).getPath()).exists());
        assertEquals(2, db.loadDeletedFiles(uid()).size());

        // The menu's delete removes every remaining file, then the progress shows 2 of 2 and the
        // bin turns empty.
        shadowOf(activity).clickMenuItem(R.id.delete);
        assertEquals(List.of("Delete", "All Files will be lost forever, Are you sure ?", "Cancel", "Delete"),
                Start.texts(bin.dialog.getWindow().getDecorView()));
        confirm(bin.dialog, () -> bin.files.isEmpty());
        assertEquals("Deleted 2 of 2 files", progress());
        assertEquals("All Files Deleted !!!", ShadowToast.getTextOfLatestToast());
        for (FileModel f : binned) {
            assertFalse(new File(f.getPath()).exists());
        }
        assertEquals(0, db.loadDeletedFiles(uid()).size());
        assertEquals(List.of("Recycle Bin", "Recycle Bin is empty"), texts(bin));
    }

    @Test
    public void viewerShowsDetailsPlaysVideoAndLeavesAfterTheLastItem() throws Exception {
        hide(MediaType.IMAGE, folder(MediaType.IMAGE, "Default"), "pic.jpg");
        hide(MediaType.VIDEO, folder(MediaType.VIDEO, "Default"), "clip.mp4");
        List<FileModel> binned = binAll();
        // Writes a real JPEG into the first binned file so the viewer has an image to draw.
        ViewersTest.jpeg(new File(binned.get(0).getPath()));
        RecycleBin bin = open(R.id.recycleBin);
        click(holder(bin.recyclerView, 0));
        ImageViewerRecycle viewer = current();
        // Page 0 shows the image, on the bin's own viewer destination.
        ViewersTest.assertDrawn(((ImageViewerFragment) viewer.viewPager.getAdapter().instantiateItem(viewer.viewPager, 0)).imageView);
        assertEquals(R.id.imageViewerRecycle, StartupTest.nav(activity).getCurrentDestination().getId());
        // The info item shows the details panel with the hidden file's name and an image's
        // dimension label.
        shadowOf(activity).clickMenuItem(R.id.info);
        assertEquals(View.VISIBLE, viewer.detailsParent.getVisibility());
        assertEquals(new File(binned.get(0).getPath()).getName(), viewer.nameText.getText().toString());
        assertEquals("Dimension :", viewer.dimensionText.getText().toString());

        // Moving to the video page swaps the label to duration and shows one second.
        viewer.viewPager.setCurrentItem(1);
        idle();
        assertEquals("Duration :", viewer.dimensionText.getText().toString());
        assertEquals("00:01", viewer.dimsText.getText().toString());
        ImageViewerFragment page = (ImageViewerFragment) viewer.viewPager.getAdapter().instantiateItem(viewer.viewPager, 1);
        // The play button appears only after the page finishes loading, so the test waits for it.
        await(() -> page.playLayout.getVisibility() == View.VISIBLE);
        // Playing starts the video player with the file path and "preview" mode.
        click(page.playLayout);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valvatec.hider.viewers.VideoPlayerActivity", player.getComponent().getClassName());
        assertEquals(binned.get(1).getPath(), player.getStringExtra("address"));
        assertEquals("preview", player.getStringExtra("mode"));

        // Delete the video shown, then restore the image: the last one leaves the viewer.
        click(viewer.deleteButton);
        // Deleting the shown video removes its file and leaves one page.
        confirm(viewer.dialog, () -> viewer.files.size() == 1);
        assertFalse(new File(binned.get(1).getPath()).exists());
        click(viewer.restoreButton);
        // Restoring the last file leaves the viewer for the bin, which is now empty.
        confirm(viewer.dialog, () -> StartupTest.nav(activity).getCurrentDestination().getId() == R.id.recycleBin);
        assertEquals(0, db.loadDeletedFiles(uid()).size());
        assertEquals(1, db.loadFilesByFolderType(MediaType.IMAGE, uid()).size());
        assertEquals(List.of("Recycle Bin", "Recycle Bin is empty"), texts(current()));
    }

    BreakInModel breakIn(String password, long agoMillis) throws Exception {
        BreakInModel model = new BreakInModel();
        model.setPassword(password);
        // The photo file name includes the password, and its content is 4 bytes.
        model.setPath(write("intruder" + password + ".jpg", 4).getPath());
        // The time is set relative to now so the list shows relative ages such as "2 hours ago".
        model.setTime(System.currentTimeMillis() - agoMillis);
        db.insertBreakIn(model);
        return model;
    }

    static View row(BreakInAlerts alerts, int position) {
        // The clickable part of a row is its parent view, not the holder's root.
        return holder(alerts.recyclerView, position).findViewById(R.id.parent);
    }

    BreakInAlerts openFromSettings() {
        // The device clock, which DateUtils reads, is the one the rows were stamped with.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The alerts are reached the way the user gets there, from the break-in settings row.
        BreakinSetting settings = open(R.id.breakinSetting);
        click(settings.showIntrudersLayout);
        return current();
    }

    @Test
    public void breakInsListNewestFirstForTheOwnerOnly() throws Exception {
        breakIn("1111", 2 * 3600000L);
        breakIn("2222", 60000L);
        BreakInAlerts alerts = openFromSettings();
        assertEquals("Break-in Alerts", activity.getSupportActionBar().getTitle().toString());
        // Rows are newest first: the one-minute-old entry comes before the two-hour-old one.
        assertEquals(List.of("Break-in Alerts", "1 minute ago", "Password : 2222", "2 hours ago", "Password : 1111"), texts(alerts));

        Users decoy = new Users();
        // A decoy sees no break-ins, and selection mode is refused with a toast.
        decoy.setAccountType(0);
        CalcxApplication.instance.setUser(decoy);
        alerts = open(R.id.breakInAlerts);
        assertEquals(List.of("Break-in Alerts", "No Break-in Alerts"), texts(alerts));
        shadowOf(activity).clickMenuItem(R.id.selection);
        assertEquals("No files to select", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void breakInPhotoFullScreenThenSelectAndDelete() throws Exception {
        BreakInModel oldest = breakIn("1111", 3 * 3600000L);
        BreakInModel middle = breakIn("2222", 2 * 3600000L);
        breakIn("3333", 3600000L);
        // Rows run newest first, so the middle break-in is row 1 and the viewer's page 1.
        ViewersTest.jpeg(new File(middle.getPath()));
        BreakInAlerts alerts = openFromSettings();
        click(row(alerts, 1));
        ImageViewerBreakin viewer = current();
        // The viewer opens on the clicked page, with the age as title and the password as
        // subtitle.
        ViewersTest.assertDrawn(((ImageFragment) viewer.viewPager.getAdapter().instantiateItem(viewer.viewPager, 1)).imageView);
        assertEquals("2 hours ago", viewer.toolbar.getTitle().toString());
        assertEquals("Password : 2222", viewer.toolbar.getSubtitle().toString());
        // Page 0 is the newest break-in, 3333.
        viewer.viewPager.setCurrentItem(0);
        idle();
        assertEquals("Password : 3333", viewer.toolbar.getSubtitle().toString());

        // Going back up returns to the list with a new fragment, read again from the nav host.
        StartupTest.nav(activity).navigateUp();
        idle();
        BreakInAlerts list = current();
        // Long-pressing row 1 starts selection and clicking row 2 adds to it: 2222 and 1111, 2 of
        // 3.
        longClick(row(list, 1));
        click(row(list, 2));
        assertEquals("Selected(2/3)", list.actionMode.getTitle().toString());
        click(list.requireView().findViewById(R.id.delete));
        AlertDialog dialog = list.dialog;
        assertEquals("2 Files  will be deleted permanently, Are you sure.",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        confirm(dialog, () -> list.actionMode == null);
        // The confirmation is gone once the delete finishes.
        assertFalse(dialog.isShowing());
        assertEquals("Deleted 2 of 2 files", progress());
        assertFalse(new File(oldest.getPath()).exists());
        assertFalse(new File(middle.getPath()).exists());
        // Only the newest break-in row remains in the database and in the list.
        assertEquals("3333", db.loadBreakIns().get(0).getPassword());
        assertEquals(1, db.loadBreakIns().size());
        assertEquals(List.of("Break-in Alerts", "1 hour ago", "Password : 3333"), texts(list));
    }

    @Test
    public void breakInDeleteClosesItsConfirmationAtOnceAndDeletesWhatWasConfirmed() throws Exception {
        BreakInModel older = breakIn("1111", 2 * 3600000L);
        breakIn("2222", 3600000L);
        BreakInAlerts list = openFromSettings();
        longClick(row(list, 1));
        click(list.requireView().findViewById(R.id.delete));
        AlertDialog dialog = list.dialog;
        // The delete runs when the test says, after the user's next steps.
        List<Runnable> pending = new ArrayList<>();
        // Queues background work instead of running it, so the delete waits until the test runs
        // it.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        // The confirmation closes at the click, before any file is deleted.
        dialog.findViewById(R.id.done).performClick();
        // Pressing back on the progress dialog and closing the selection bar clear the selection
        // before the delete runs.
        assertFalse(dialog.isShowing());
        // Back on the progress dialog, then the selection bar's close button.
        ShadowDialog.getLatestDialog().onBackPressed();
        click(activity.findViewById(R.id.action_mode_close_button));
        assertEquals(null, list.actionMode);
        // Runs the queued delete; it still removes the break-in that was confirmed, 1111, even
        // though the selection was cleared.
        pending.get(0).run();
        // Waits for both the database and the list to show a single break-in.
        await(() -> db.loadBreakIns().size() == 1 && texts(list).size() == 3);
        assertFalse(new File(older.getPath()).exists());
        assertEquals(List.of("Break-in Alerts", "1 hour ago", "Password : 2222"), texts(list));
    }

    @Test
    public void emptySelectionsAreRefusedAndSelectAllToggles() throws Exception {
        hide(MediaType.IMAGE, folder(MediaType.IMAGE, "Default"), "a.jpg", "b.jpg");
        binAll();
        RecycleBin bin = open(R.id.recycleBin);
        // Selection mode entered from the menu starts with nothing selected, so restore is
        // refused.
        shadowOf(activity).clickMenuItem(R.id.selection);
        click(bin.requireView().findViewById(R.id.restore));
        assertEquals("No File Selected", ShadowToast.getTextOfLatestToast());
        // Select all selects every file; pressing it again clears the selection.
        click(activity.findViewById(R.id.selectAll));
        assertEquals("Selected(2/2)", bin.actionMode.getTitle().toString());
        click(activity.findViewById(R.id.selectAll));
        assertEquals(0, bin.selectedFiles.size());

        breakIn("1111", 60000L);
        BreakInAlerts alerts = openFromSettings();
        shadowOf(activity).clickMenuItem(R.id.selection);
        click(alerts.requireView().findViewById(R.id.delete));
        assertEquals("No file selected", ShadowToast.getTextOfLatestToast());
        // The alert screen refuses an empty delete with its own toast text, and select all picks
        // its one row.
        click(activity.findViewById(R.id.selectAll));
        assertEquals("Selected(1/1)", alerts.actionMode.getTitle().toString());
    }

    @Test
    public void aListChosenBeforeOpensAsListAndTheToggleGoesToGrid() throws Exception {
        hide(MediaType.IMAGE, folder(MediaType.IMAGE, "Default"), "a.jpg");
        binAll();
        // A stored "View Grid" means list view was chosen before, so the bin opens as a list.
        CommonUtils.putStringPref(activity, "view_type_delete", "View Grid");
        RecycleBin bin = open(R.id.recycleBin);
        assertFalse(bin.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        click(activity.findViewById(R.id.viewType));
        assertTrue(bin.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // Switching back to grid stores "View List".
        assertEquals("View List", CommonUtils.getStringPref(activity, "view_type_delete", null));
    }

    // The viewer's details after a removal that leaves the page index where it was.

    @Test
    public void viewerDetailsFollowTheFileThatTakesTheRemovedFilesPage() throws Exception {
        // Three images in the bin; the viewer opens on the first.
        hide(MediaType.IMAGE, folder(MediaType.IMAGE, "Default"), "one.jpg", "two.jpg", "three.jpg");
        binAll();
        RecycleBin bin = open(R.id.recycleBin);
        click(holder(bin.recyclerView, 0));
        ImageViewerRecycle viewer = current();
        click(viewer.deleteButton);
        confirm(viewer.dialog, () -> viewer.files.size() == 2);
        // After deleting the first file the pager stays on index 0, which now holds the next file.
        assertEquals(0, viewer.viewPager.getCurrentItem());
        // The details panel shows the name of the file that moved onto the page.
        assertEquals(new File(viewer.files.get(0).getPath()).getName(), viewer.nameText.getText().toString());
        click(viewer.restoreButton);
        confirm(viewer.dialog, () -> viewer.files.size() == 1);
        // After a restore the path shown is that of the one file left.
        assertEquals(viewer.files.get(0).getPath(), viewer.pathText.getText().toString());
    }
}
