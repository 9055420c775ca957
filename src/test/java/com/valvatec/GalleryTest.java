/*
 * Robolectric tests that drive the app's gallery screens through navigation. Before each test the
 * navigation host is launched and an owner user is created. Each test then seeds folders and
 * hidden files through the database and ImportFilesTask, opens fragments, clicks views, and checks
 * UI text, database rows, preferences, toasts and files on external storage. The helpers share the
 * activity and db fields. The paused main looper is idled after every simulated click so posted
 * work and fragment transactions finish before assertions, and background tasks are awaited by
 * polling.
 */
package com.valvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FolderClickListener;
import app.callbacks.FileTaskListener;
import app.database.DatabaseHelper;
import app.folders.picker.FolderPickerFragment;
import app.folders.picker.SaveToFolderFragment;
import app.folders.ui.FolderFragment;
import app.folders.ui.MediaGridFragment;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants.HomeItemType;
import app.hider.tasks.HiderConstants.MediaType;
import app.hider.tasks.ImportFilesTask;

import com.valvatec.database.models.FileModel;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.hider.act.FolderViewActivity;
import com.valvatec.hider.photo.GalleryActivity;
import com.valvatec.selectors.model.FileEncaculate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    NavhostAct activity;
    DatabaseHelper db;

    @Before
    public void owner() throws Exception {
        // A fresh activity per test; every helper that opens or finds fragments goes through this
        // instance.
        activity = (NavhostAct) Start.launch(StartupTest.launcher());
        db = new DatabaseHelper(activity);
        // As PIN setup makes the owner.
        db.insertUser("1234");
        // Must come before any folder or uid call, since both read the current user's id.
        CalcxApplication.instance.setUser(db.loadOwnerUser());
    }

    static void idle() {
        // Runs everything already queued on the main looper, including handlers posted by clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idle plus 10 ms sleep, about five seconds. Idling each round lets
        // main-thread callbacks of background work run and change what done reports.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Puts files of the given sizes in DCIM and hides them into folder with ImportFilesTask. */
    List<File> hide(MediaType type, FoldersModel folder, int... sizes) throws Exception {
        List<File> originals = new ArrayList<>();
        for (int size : sizes) {
            // The size is part of the name, so size 10 as an image writes DCIM/f10.jpg. Two equal
            // sizes in one call would write the same file twice.
            originals.add(write("DCIM/f" + size + (type == MediaType.IMAGE ? ".jpg" : ".mp4"), size));
        }
        // Fails the calling test on a failed import; callers that expect failure use importFiles
        // directly.
        assertTrue(importFiles(type, folder, originals, null));
        return originals;
    }

    static File write(String path, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Creates DCIM and any other missing parent folders on the emulated external storage.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Zero-filled content of exactly size bytes; tests later identify files by this
            // length.
            out.write(new byte[size]);
        }
        return f;
    }

    /** Runs ImportFilesTask and tells whether it ended well; listener, if given, is told too. */
    boolean importFiles(MediaType type, FoldersModel folder, List<File> files, FileTaskListener listener) throws Exception {
        ArrayList<FileEncaculate> list = new ArrayList<>();
        for (File f : files) {
            // Images are wrapped by path alone; videos use the two-argument constructor with 1000L
            // as its first argument.
            list.add(type == MediaType.IMAGE ? new FileEncaculate(f.getPath()) : new FileEncaculate(1000L, f.getPath()));
        }
        // A one-slot holder, because the anonymous listener cannot assign a local. It stays null
        // while the task runs, and true or false records which callback fired.
        final Boolean[] ended = new Boolean[1];
        new ImportFilesTask(new FileTaskListener() {
            public void onTaskFailed() {
                ended[0] = false;
                if (listener != null) listener.onTaskFailed();
            }

            public void onTaskDone() {
                ended[0] = true;
                if (listener != null) listener.onTaskDone();
            }
        }, activity, folder).execute(list);
        // Polls until either callback has run; the task's result reaches the listener only while
        // the main looper is idled.
        await(() -> ended[0] != null);
        // Each import gets its own "added" time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Never null here, because await already asserted that a callback fired.
        return ended[0];
    }

    FoldersModel folder(MediaType type, String name) {
        return folder(db, type, name);
    }

    /** A folder of the current user as the app makes it; "Default" is the virtual one (-1). */
    static FoldersModel folder(DatabaseHelper db, MediaType type, String name) {
        // Built by hand with the same fields the app fills, not read back from the database.
        FoldersModel f = new FoldersModel();
        f.setName(name);
        f.setType(type.name());
        // "Default" is never inserted and gets id -1; any other name becomes a new folder row
        // under the current user's id.
        f.setId(name.equals("Default") ? -1 : db.insertFolder(name, type.name(), CalcxApplication.instance.getCurrentUser().getUseridString()));
        return f;
    }

    <T extends Fragment> T open(int dest, Bundle args) {
        // Uses the activity's NavController, so dest must be a destination of its graph.
        StartupTest.nav(activity).navigate(dest, args);
        // Lets the fragment transaction commit before the current destination is looked up.
        idle();
        // The caller's variable type picks T; if it does not match the destination, the cast fails
        // with ClassCastException at the assignment.
        return current();
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T current() {
        // The nav host's child manager holds the visible destination as its primary navigation
        // fragment.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.demo_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    GalleryActivity gallery(MediaType type) {
        Bundle args = new Bundle();
        // The media type goes in as the enum name; the same key selects the type in openFolder.
        args.putString("folder_type", type.name());
        return open(R.id.galleryFragment, args);
    }

    static <T> T page(GalleryActivity g, int i) {
        // instantiateItem returns the pager's fragment for position i. The tests use 0 as the
        // MediaGridFragment of all files and 1 as the FolderFragment.
        @SuppressWarnings("unchecked") T t = (T) g.viewPager.getAdapter().instantiateItem(g.viewPager, i);
        return t;
    }

    FolderViewActivity openFolder(MediaType type, int id) {
        Bundle args = new Bundle();
        args.putString("folder_type", type.name());
        args.putInt("folderId", id);
        return open(R.id.folderViewActivity, args);
    }

    static View holder(RecyclerView list, int position) {
        // Only works for positions already bound; otherwise findViewHolderForAdapterPosition
        // returns null and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View v) {
        v.performClick();
        // Idles so work posted by the click handler, such as dialogs and fragment changes, is done
        // before the next check.
        idle();
    }

    static void longClick(View v) {
        v.performLongClick();
        idle();
    }

    /** Types name into a name dialog (new_folder_layout), submits it and gives its error text. */
    static String submit(AlertDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        // Reads the error view even after a successful submit, so callers assert on the result
        // only for names they expect to be refused.
        click(dialog.findViewById(R.id.submit));
        return ((TextView) dialog.findViewById(R.id.error)).getText().toString();
    }

    static void clickRow(RecyclerView list, String name) {
        // Scans only attached child views, so the row has to be on screen; the label must match
        // the name exactly.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.folderName);
            if (label != null && label.getText().toString().equals(name)) {
                click(list.getChildAt(i));
                return;
            }
        }
        // Fails the test with the missing name when no visible row matches.
        throw new AssertionError("no row " + name);
    }

    String uid() {
        return CalcxApplication.instance.getCurrentUser().getUseridString();
    }

    /** folder_id and folder_name of a photos row. */
    List<String> folderOf(FileModel file) {
        // Reads the row straight from the photos table by its __ID, bypassing the model objects.
        Cursor c = db.getReadableDatabase().rawQuery("select folder_id, folder_name from photos where __ID = ?", new String[]{String.valueOf(file.get__ID())});
        // The row is assumed to exist; with no row the getString calls below throw.
        c.moveToFirst();
        // Arrays.asList is used because folder_id can be null (after a move to Default), which
        // List.of would reject.
        List<String> out = Arrays.asList(c.getString(0), c.getString(1));
        c.close();
        return out;
    }

    static List<Long> sizes(List<FileModel> files) {
        List<Long> out = new ArrayList<>();
        for (FileModel f : files) {
            // Lengths of the hidden copies on disk, which match the written sizes and so identify
            // files within a test.
            out.add(new File(f.getPath()).length());
        }
        return out;
    }

    /**
     * Default gets f10 and f30, Trips gets f20, and f30 is then marked deleted. All therefore
     * lists f20 before f10, and each folder row shows a count of 1, with the deleted file not
     * counted.
     */
    @Test
    public void galleryTabsListLiveFilesAndFolders() throws Exception {
        hide(MediaType.IMAGE, folder(MediaType.IMAGE, "Default"), 10, 30);
        hide(MediaType.IMAGE, folder(MediaType.IMAGE, "Trips"), 20);
        for (FileModel f : db.loadFilesByFolderType(MediaType.IMAGE, uid())) {
            if (f.getOrgName().equals("f30.jpg")) {
                db.markFileDeleted(f);
            }
        }
        GalleryActivity g = gallery(MediaType.IMAGE);
        MediaGridFragment all = page(g, 0);
        // f20 comes first because it was imported last; the one-second idle in importFiles gives
        // each import a distinct time.
        assertEquals(List.of("f20.jpg", "f10.jpg"), List.of(all.items.get(0).getOrgName(), all.items.get(1).getOrgName()));
        assertEquals(List.of("All", "Folder", "Trips", "1", "Default", "1"), Start.texts(g.requireView()));
        GalleryActivity videos = gallery(MediaType.VIDEO);
        // With no videos the All tab shows its empty text, and Default still shows a count of 0.
        assertEquals(List.of("All", "Folder", "No Videos", "Default", "0"), Start.texts(videos.requireView()));
    }

    /**
     * Creates folders from the fab on the Folder tab. A blank name and an existing name keep the
     * dialog open with an error, while a new name closes it and inserts an image folder only.
     */
    @Test
    public void newFolderFromTheFolderTabFab() throws Exception {
        folder(MediaType.IMAGE, "Trips");
        GalleryActivity g = gallery(MediaType.IMAGE);
        // Page 1 is the Folder tab; the fab then opens the new-folder dialog.
        g.viewPager.setCurrentItem(1);
        idle();
        click(g.newFolderButton);
        AlertDialog dialog = g.dialog;
        assertEquals("Please Enter a valid name", submit(dialog, "  "));
        assertEquals("Folder Already exists", submit(dialog, "Trips"));
        submit(dialog, "Holidays");
        assertFalse(dialog.isShowing());
        assertTrue(db.folderExists("Holidays", MediaType.IMAGE, uid()));
        assertFalse(db.folderExists("Holidays", MediaType.VIDEO, uid()));
        // New folders follow older ones, and Default stays last.
        assertEquals(List.of("Trips", "0", "Holidays", "0", "Default", "0"), Start.texts(GalleryTest.<FolderFragment>page(g, 1).requireView()));
    }

    /**
     * Trips holds f30 and f10 from one import and f20 from a later one. The test cycles through
     * three sort options and the list/grid toggle, then reopens the folder to check that both
     * choices persist.
     */
    @Test
    public void openFolderAsListOrGridInEachSortOrder() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        hide(MediaType.IMAGE, trips, 30, 10);
        hide(MediaType.IMAGE, trips, 20);
        GalleryActivity g = gallery(MediaType.IMAGE);
        click(holder(GalleryTest.<FolderFragment>page(g, 1).recyclerView, 0));
        FolderViewActivity folder = current();
        assertEquals("Trips", activity.getSupportActionBar().getTitle());
        assertFalse(folder.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // Default order 1: added, oldest first.
        assertEquals(20L, (long) sizes(folder.currentFolder.getFileModels()).get(2));
        // Each row holds a sort option's tag, which is also the stored sortby value, and the size
        // expected first. Tag 6 puts 30 first, 5 puts 10 first, and 2 puts 20 first.
        long[][] expected = {{6, 30, 20, 10}, {5, 10, 20, 30}, {2, 20}};
        for (long[] order : expected) {
            shadowOf(activity).clickMenuItem(R.id.filter);
            // The sort dialog's options are found by tag, so each tag here has to match a view tag
            // in that dialog.
            click(folder.dialog.findViewById(android.R.id.content).findViewWithTag(String.valueOf(order[0])));
            assertEquals(order[0], CommonUtils.getIntPref(activity, "sortby", 1));
            assertEquals(order[1], (long) sizes(folder.currentFolder.getFileModels()).get(0));
        }
        shadowOf(activity).clickMenuItem(R.id.viewType);
        assertTrue(folder.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // The toggle stores 1261 in folviewtype, whose unset default is 1251.
        assertEquals(1261, CommonUtils.getIntPref(activity, "folviewtype", 1251));
        // The next open keeps the grid and the order.
        folder = openFolder(MediaType.IMAGE, trips.getId());
        assertTrue(folder.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // 20 comes first because sortby is still 2 from the last loop round.
        assertEquals(20L, (long) sizes(folder.currentFolder.getFileModels()).get(0));
    }

    /**
     * Selection toggling in All, then unhide. The select item alternates between selecting
     * everything and nothing, and unhiding restores both originals at their sizes and removes the
     * hidden copies and rows.
     */
    @Test
    public void selectAllOrNoneAndUnhide() throws Exception {
        List<File> originals = hide(MediaType.IMAGE, folder(MediaType.IMAGE, "Default"), 10, 20);
        // Hiding takes the original away from DCIM, so it no longer exists after the import.
        assertFalse(originals.get(0).exists());
        GalleryActivity g = gallery(MediaType.IMAGE);
        MediaGridFragment all = page(g, 0);
        List<File> hidden = List.of(new File(all.items.get(0).getPath()), new File(all.items.get(1).getPath()));
        assertTrue(hidden.get(0).exists());
        longClick(holder(all.recyclerView, 0));
        assertEquals(1, all.selectedItems.size());
        click(activity.findViewById(R.id.select));
        assertEquals(2, all.selectedItems.size());
        click(activity.findViewById(R.id.select));
        assertEquals(0, all.selectedItems.size());
        // The third press selects both files again before unhiding.
        click(activity.findViewById(R.id.select));
        click(all.requireView().findViewById(R.id.unhide));
        // The action mode is cleared once the unhide task finishes, which is the signal to check
        // files.
        await(() -> all.actionMode == null);
        for (int i = 0; i < 2; i++) {
            assertEquals(10 * (i + 1), originals.get(i).length());
            assertFalse(hidden.get(i).exists());
        }
        assertEquals(0, db.loadFilesByFolderType(MediaType.IMAGE, uid()).size());
        assertTrue(Start.texts(all.requireView()).contains("No Images"));
    }

    /**
     * A second long press on an already selected file must not add it twice; the action mode title
     * counts 1.
     */
    @Test
    public void longPressOnASelectedFileKeepsItSelectedOnce() throws Exception {
        hide(MediaType.IMAGE, folder(MediaType.IMAGE, "Default"), 10, 20);
        MediaGridFragment all = page(gallery(MediaType.IMAGE), 0);
        longClick(holder(all.recyclerView, 0));
        longClick(holder(all.recyclerView, 0));
        assertEquals(1, all.selectedItems.size());
        assertEquals("1 Item(s)", all.actionMode.getTitle().toString());
        // A tap takes it out of the selection again.
        click(holder(all.recyclerView, 0));
        assertEquals(0, all.selectedItems.size());
    }

    /**
     * Runs the delete dialog twice on Trips. First with the delete option, which moves one file to
     * the deleted list with no toast. Then with the default action, which unhides the last file,
     * so exactly one original is back in DCIM.
     */
    @Test
    public void deleteDialogDeletesOrUnhides() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        List<File> originals = hide(MediaType.IMAGE, trips, 10, 20);
        FolderViewActivity folder = openFolder(MediaType.IMAGE, trips.getId());
        longClick(holder(folder.recyclerView, 0));
        String deleted = folder.selectedFiles.get(0).getOrgName();
        click(folder.requireView().findViewById(R.id.delete));
        AlertDialog dialog = folder.dialog;
        click(dialog.findViewById(R.id.radioDelete));
        TextView done = dialog.findViewById(R.id.done);
        // Choosing the delete option relabels the confirm button as "Delete".
        assertEquals("Delete", done.getText().toString());
        click(done);
        await(() -> folder.actionMode == null);
        assertEquals(1, folder.currentFolder.getFileModels().size());
        assertEquals(deleted, db.loadDeletedFiles(uid()).iterator().next().getOrgName());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Unhide is the dialog's default.
        longClick(holder(folder.recyclerView, 0));
        click(folder.requireView().findViewById(R.id.delete));
        click(folder.dialog.findViewById(R.id.done));
        await(() -> folder.actionMode == null);
        assertEquals(0, folder.currentFolder.getFileModels().size());
        // Only the unhidden file returns; the deleted one stays gone from DCIM.
        assertEquals(1, originals.stream().filter(File::exists).count());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Moves one file from Trips to Beach through the folder picker, then moves everything from All
     * to Default. A move to Default leaves folder_id null and folder_name "Default", and ends the
     * action mode.
     */
    @Test
    public void moveSelectedFilesFromAFolderAndFromAll() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        folder(MediaType.IMAGE, "Beach");
        hide(MediaType.IMAGE, trips, 10, 20);
        FolderViewActivity folder = openFolder(MediaType.IMAGE, trips.getId());
        longClick(holder(folder.recyclerView, 0));
        FileModel moved = folder.selectedFiles.get(0);
        click(folder.requireView().findViewById(R.id.move));
        // The picker is a child of the fragment that opened it and is found by this tag.
        FolderPickerFragment picker = (FolderPickerFragment) folder.getChildFragmentManager().findFragmentByTag("SelectFolderBottomSheet");
        // The open folder is not offered.
        assertEquals(List.of("Select Folder", "Beach", "Default"), Start.texts(picker.requireView()));
        clickRow(picker.folderList, "Beach");
        assertEquals("Beach", folderOf(moved).get(1));
        assertEquals(1, folder.currentFolder.getFileModels().size());

        MediaGridFragment all = page(gallery(MediaType.IMAGE), 0);
        longClick(holder(all.recyclerView, 0));
        // After the long press selects one file, the select item selects both.
        click(activity.findViewById(R.id.select));
        click(all.requireView().findViewById(R.id.move));
        picker = (FolderPickerFragment) all.getChildFragmentManager().findFragmentByTag("SelectFolderBottomSheet");
        clickRow(picker.folderList, "Default");
        assertEquals(Arrays.asList(null, "Default"), folderOf(moved));
        // Default is loaded by its virtual id -1 and now holds both files.
        assertEquals(2, db.loadFolder(-1, HomeItemType.IMAGE, uid()).getFileModels().size());
        assertEquals(null, all.actionMode);
    }

    /**
     * Renames a file in Trips, then renames and deletes folders. "my photo" and the name of the
     * other file are refused, and "sea.jpg" is stored. Trips, row 0, is then renamed to Holidays
     * and deleted, which puts its two files in the deleted list.
     */
    @Test
    public void renameFilesAndRenameOrDeleteFolders() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        folder(MediaType.IMAGE, "Beach");
        hide(MediaType.IMAGE, trips, 10, 20);
        FolderViewActivity folder = openFolder(MediaType.IMAGE, trips.getId());
        longClick(holder(folder.recyclerView, 0));
        FileModel file = folder.selectedFiles.get(0);
        click(folder.requireView().findViewById(R.id.rename));
        AlertDialog dialog = folder.dialog;
        assertEquals("Please enter a valid file Name", submit(dialog, "my photo"));
        // Uses the stored name of the other file in the folder, so the check is against a name
        // that is certainly taken.
        assertEquals("file already exists", submit(dialog, folder.currentFolder.getFileModels().get(1).getName()));
        submit(dialog, "sea.jpg");
        assertEquals("File Rename Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("sea.jpg", db.loadFolder(trips.getId(), HomeItemType.IMAGE, uid()).getFileModels().stream()
                .filter(f -> f.get__ID() == file.get__ID()).findFirst().get().getName());

        FolderFragment folders = page(gallery(MediaType.IMAGE), 1);
        // Row 0 is Trips, created before Beach.
        longClick(holder(folders.recyclerView, 0));
        click(folders.requireView().findViewById(R.id.rename));
        dialog = folders.dialog;
        assertEquals("Folder already exists", submit(dialog, "Beach"));
        submit(dialog, "Holidays");
        assertTrue(db.folderExists("Holidays", MediaType.IMAGE, uid()));
        // Row 0 is still the renamed folder, now Holidays.
        longClick(holder(folders.recyclerView, 0));
        click(folders.requireView().findViewById(R.id.delete));
        click(folders.dialog.findViewById(R.id.done));
        assertFalse(db.folderExists("Holidays", MediaType.IMAGE, uid()));
        assertEquals(2, db.loadDeletedFiles(uid()).size());
        // Only Beach and Default remain, and neither holds files.
        assertEquals(List.of("Beach", "0", "Default", "0"), Start.texts(folders.requireView()));
    }

    /**
     * A host fragment that records the folder and request code passed to onFolderClick, so the
     * test can check what the sheet delivers.
     */
    public static class Caller extends Fragment implements FolderClickListener {
        FoldersModel folder;
        int requestCode;

        public void onFolderClick(FoldersModel folder, int requestCode) {
            this.folder = folder;
            this.requestCode = requestCode;
        }
    }

    /**
     * Row 0 of the save sheet opens the create dialog. An empty name is refused and "Clips"
     * becomes a video folder. Picking Clips then hands it and request code 1225 to the caller,
     * saves it as the default video folder and dismisses the sheet.
     */
    @Test
    public void saveToFolderSheetCreatesAndPicks() {
        Caller caller = new Caller();
        // commitNow attaches the caller at once, so its child fragment manager can host the sheet
        // right away.
        activity.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        SaveToFolderFragment sheet = SaveToFolderFragment.newInstance(1225, MediaType.VIDEO);
        // Shown from the caller's child manager, the fragment that the test expects to receive
        // onFolderClick.
        sheet.show(caller.getChildFragmentManager(), "SelectFolderBottomSheet");
        idle();
        click(holder(sheet.folderList, 0));
        AlertDialog dialog = sheet.dialog;
        assertEquals("Please Enter a valid name", submit(dialog, ""));
        submit(dialog, "Clips");
        assertFalse(dialog.isShowing());
        assertTrue(db.folderExists("Clips", MediaType.VIDEO, uid()));
        assertEquals(List.of("Select Video", "+ Create New Folder", "Clips", "Default"), Start.texts(sheet.requireView()));
        clickRow(sheet.folderList, "Clips");
        assertEquals("Clips", caller.folder.getName());
        assertEquals(1225, caller.requestCode);
        // The preference key ends with the media type's name, here VIDEO.
        assertEquals("Clips", CommonUtils.getStringPref(activity, "key_def_folVIDEO", "Default"));
        assertFalse(sheet.isAdded());
    }

    /**
     * Renaming from All checks names against the Default folder's files too: the other file's name
     * is refused and "kept.jpg" replaces the first item's name.
     */
    @Test
    public void renameInAllFindsTakenNamesOfTheDefaultFolder() throws Exception {
        hide(MediaType.IMAGE, folder(MediaType.IMAGE, "Default"), 10, 20);
        MediaGridFragment all = page(gallery(MediaType.IMAGE), 0);
        longClick(holder(all.recyclerView, 0));
        click(all.requireView().findViewById(R.id.rename));
        AlertDialog dialog = all.dialog;
        assertEquals("file already exists", submit(dialog, all.items.get(1).getName()));
        submit(dialog, "kept.jpg");
        assertEquals("File Rename Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("kept.jpg", all.items.get(0).getName());
    }

    /**
     * Importing a file that does not exist fails. Passing the gallery as listener shows the
     * failure toast, and no row is added.
     */
    @Test
    public void failedImportToastsInTheGallery() throws Exception {
        GalleryActivity g = gallery(MediaType.IMAGE);
        File missing = new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg");
        // The gallery fragment itself is passed as the FileTaskListener, so its onTaskFailed shows
        // the toast.
        assertFalse(importFiles(MediaType.IMAGE, folder(MediaType.IMAGE, "Default"), List.of(missing), g));
        assertEquals("Unable to copy file Please try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.loadFilesByFolderType(MediaType.IMAGE, uid()).size());
    }

    /**
     * A hidden file without an extension is restored beside its original path with ".jpg" added,
     * keeping its 5 bytes.
     */
    @Test
    public void unhideWithoutExtensionRestoresAsJpg() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        assertTrue(importFiles(MediaType.IMAGE, trips, List.of(write("DCIM/noext", 5)), null));
        FolderViewActivity folder = openFolder(MediaType.IMAGE, trips.getId());
        longClick(holder(folder.recyclerView, 0));
        click(folder.requireView().findViewById(R.id.unhide));
        await(() -> folder.actionMode == null);
        assertEquals(5, new File(Environment.getExternalStorageDirectory(), "DCIM/noext.jpg").length());
        assertTrue(Start.texts(folder.requireView()).contains("No Images"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /**
     * A folder loaded with its files survives the Serializable round trip an Intent makes through
     * a Parcel.
     */
    @Test
    public void aLoadedFolderWithItsFilesTravelsInAnIntent() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        hide(MediaType.IMAGE, trips, 10);
        FoldersModel loaded = db.loadFolder(trips.getId(), HomeItemType.IMAGE, uid());
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("folder", loaded).writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0);
        FoldersModel copy = (FoldersModel) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("folder");
        parcel.recycle();
        assertEquals("Trips", copy.getName());
        assertEquals(loaded.getFileModels().get(0).getPath(), copy.getFileModels().get(0).getPath());
    }

    /**
     * In an empty folder the selection item only toasts. With one file in selection mode but
     * nothing selected, move, unhide and delete each toast. In the folder list, Default (row 1)
     * cannot start an action mode, while Trips (row 0) can.
     */
    @Test
    public void emptySelectionsAndTheDefaultFolderAreRefused() throws Exception {
        FoldersModel trips = folder(MediaType.IMAGE, "Trips");
        FolderViewActivity folder = openFolder(MediaType.IMAGE, trips.getId());
        shadowOf(activity).clickMenuItem(R.id.selection);
        assertEquals("No File to select", ShadowToast.getTextOfLatestToast());
        hide(MediaType.IMAGE, trips, 10);
        // Reopened so the folder lists the file hidden after the first open.
        folder = openFolder(MediaType.IMAGE, trips.getId());
        shadowOf(activity).clickMenuItem(R.id.selection);
        for (int id : new int[]{R.id.move, R.id.unhide, R.id.delete}) {
            // Clears earlier toasts so each check sees only the toast from this click.
            ShadowToast.reset();
            click(folder.requireView().findViewById(id));
            assertEquals("Please Select at least one file", ShadowToast.getTextOfLatestToast());
        }
        FolderFragment folders = page(gallery(MediaType.IMAGE), 1);
        longClick(holder(folders.recyclerView, 1));
        // Long-pressing Default starts no action mode.
        assertEquals(null, folders.actionMode);
        longClick(holder(folders.recyclerView, 0));
        // Every folder but "Default" is selected, so the item offers "Select None".
        click(activity.findViewById(R.id.select));
        assertEquals(0, folders.selectedFolders.size());
        // A second press selects again, and Trips is the only folder taken.
        click(activity.findViewById(R.id.select));
        assertEquals("Trips", folders.selectedFolders.get(0).getName());
        assertEquals(1, folders.selectedFolders.size());
    }
}
