/*
 * Drives the notes list and editor fragments under Robolectric. Each test reaches the screens
 * through the host activity's NavController after setUp has launched the app, created the owner
 * user and made it the current user on CalcxApplication. Small helpers navigate, let the main
 * looper run, fetch the nav host's primary fragment and click views or menu items, so each test
 * reads as a user's sequence of actions. Notes are seeded and checked directly in the notes table
 * through DatabaseHelper's SQLite handles, keyed by the user's id string. This shows both what the
 * UI wrote and that each user sees only their own notes.
 */
package com.valvatec.hider.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.database.DatabaseHelper;
import app.hider.tasks.CryptoHelper;

import com.valvatec.R;
import com.valvatec.Start;
import com.valvatec.database.models.Users;
import com.valvatec.hider.CalcxApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Notes list and editor, reached through the app's NavController with a current user set. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesTest {
    /**
     * Launched fresh by setUp before every test; all navigation, fragment lookups and preference
     * reads go through it.
     */
    AppCompatActivity activity;
    DatabaseHelper db;
    /**
     * Owner row created in setUp; tests seed notes under it and filter rows by its id string.
     */
    Users owner;

    /**
     * Order matters: the user row must exist before loadOwnerUser can return it, and setUser must
     * run before any notes screen opens, because the screens are expected to load notes for the
     * current user.
     */
    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = (AppCompatActivity) Start.launch(launcher);
        db = new DatabaseHelper(activity);
        db.insertUser("1234");
        owner = db.loadOwnerUser();
        CalcxApplication.instance.setUser(owner);
    }

    /**
     * Advances the paused main looper by 500 ms of clock time so posted and delayed work (fragment
     * transactions, toasts, list binding) runs; every helper that triggers UI work calls it so the
     * following assertions see the settled state.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Navigates by destination id from wherever the controller currently is, then returns the
     * fragment that became primary; an unreachable id makes NavController throw.
     */
    Fragment open(int destination) {
        Navigation.findNavController(activity, R.id.demo_nav_host_fragment).navigate(destination);
        idle();
        return current();
    }

    /**
     * The NavHostFragment marks its displayed destination as the primary navigation fragment of
     * its child manager, so this returns whatever the last navigation or back press left on
     * screen.
     */
    Fragment current() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.demo_nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * The toolbar lives inside the current fragment's own view, so the menu has to be fetched
     * again after every navigation rather than kept.
     */
    Menu toolbarMenu() {
        return ((Toolbar) current().requireView().findViewById(R.id.toolbar)).getMenu();
    }

    void menuClick(Menu menu, int id) {
        // performIdentifierAction returns false when the menu does not perform an action for the
        // id, so the test fails here instead of later on a missing effect.
        assertTrue(menu.performIdentifierAction(id, 0));
        idle();
    }

    void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Writes a note directly, bypassing the editor; created and updated get the same value, so a
     * later edit can be detected by updated moving past it. Returns SQLiteDatabase.insert's row
     * id, which is -1 on failure.
     */
    long note(Users user, String content, long created) {
        ContentValues cv = new ContentValues();
        cv.put("content", content);
        cv.put("created", created);
        cv.put("updated", created);
        cv.put("user", user.getUseridString());
        return db.getWritableDatabase().insert("notes", null, cv);
    }

    Cursor rows(Users user) {
        // Ordered by id, so the first row is the earliest inserted; callers must close the cursor.
        return db.getReadableDatabase().query("notes", null, "user = ?", new String[]{user.getUseridString()}, null, null, "id");
    }

    View item(NotesActivity list, int position) {
        // Only bound holders are found: a position outside the laid-out range returns null here
        // and the call throws.
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parent);
    }

    @Test
    public void listShowsOwnNotesNewestFirstAndRemembersViewType() {
        // Content is split at the first newline: for the note seeded next, the top text is
        // expected to start with "Shopping" and the bottom text to be "milk, eggs". Its larger
        // created value puts it at position 0.
        note(owner, "Old\nfirst", 1_000L);
        note(owner, "Shopping\nmilk, eggs", 2_000_000L);
        NotesActivity list = (NotesActivity) open(R.id.notesActivity);
        assertEquals(View.VISIBLE, list.recyclerView.getVisibility());
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());
        NotesActivity.NoteViewHolder top = (NotesActivity.NoteViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        assertTrue(top.topText.getLayout().getText().toString().startsWith("Shopping"));
        assertEquals("milk, eggs", top.bottomText.getText().toString());
        // Formatted with the test's default time zone, matching whatever zone the list uses for
        // the same value, so the check holds anywhere.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(2_000_000L)), top.timeText.getText().toString());
        assertTrue(list.recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager);

        // Toggling the view type swaps the staggered grid for a linear list and stores 2121 under
        // "view-type" in the "SHA" preferences.
        menuClick(toolbarMenu(), R.id.viewType);
        assertTrue(list.recyclerView.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(2121, activity.getSharedPreferences("SHA", Context.MODE_PRIVATE).getInt("view-type", 0));
        // Navigating again creates a new fragment, so the linear layout here can only come from
        // the stored preference.
        NotesActivity again = (NotesActivity) open(R.id.notesActivity);
        assertTrue(again.recyclerView.getLayoutManager() instanceof LinearLayoutManager);
    }

    @Test
    public void noNotesShowsEmptyView() {
        NotesActivity list = (NotesActivity) open(R.id.notesActivity);
        // With no rows for the user, the empty view replaces the list.
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(View.GONE, list.recyclerView.getVisibility());
    }

    @Test
    public void writeNoteSavesOneRowForTheUserAndBackLeavesEditingThenScreen() {
        NotesActivity list = (NotesActivity) open(R.id.notesActivity);
        click(list.addNoteButton);
        NotesEditor editor = (NotesEditor) current();
        // A new note starts in editing mode: the text has focus and save is shown.
        assertTrue(editor.editText.hasFocus());
        assertTrue(toolbarMenu().findItem(R.id.save).isVisible());
        editor.editText.setText("Hello");
        menuClick(toolbarMenu(), R.id.save);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        // A successful save leaves editing mode, which hides save.
        assertFalse(toolbarMenu().findItem(R.id.save).isVisible());
        Cursor cursor = rows(owner);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Hello", cursor.getString(cursor.getColumnIndex("content")));
        cursor.close();

        // The tap re-enters editing mode. The first back press only leaves editing, so the
        // destination stays the editor; the second pops to the list, which reloads and shows the
        // one saved note.
        click(editor.editText);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertFalse(editor.editText.hasFocus());
        assertEquals(R.id.notesEditor, Navigation.findNavController(activity, R.id.demo_nav_host_fragment).getCurrentDestination().getId());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        NotesActivity back = (NotesActivity) current();
        assertEquals(1, back.notes.size());
    }

    @Test
    public void savingANewNoteTwiceUpdatesTheRowTheFirstSaveMade() {
        NotesEditor editor = (NotesEditor) open(R.id.notesEditor);
        editor.editText.setText("draft");
        menuClick(toolbarMenu(), R.id.save);
        // The tap returns to editing mode, which the first save left, before the text changes
        // again.
        click(editor.editText);
        editor.editText.setText("draft, finished");
        menuClick(toolbarMenu(), R.id.save);
        Cursor cursor = rows(owner);
        // One row, holding the second text, means the second save updated the row the first save
        // created instead of inserting another.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("draft, finished", cursor.getString(cursor.getColumnIndex("content")));
        cursor.close();
    }

    @Test
    public void saveOnEmptyTextWritesNothing() {
        NotesEditor editor = (NotesEditor) open(R.id.notesEditor);
        menuClick(toolbarMenu(), R.id.save);
        // Empty text is refused with a toast, and focus stays so the user can keep typing.
        assertEquals("Nothing to Save", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.editText.hasFocus());
        Cursor cursor = rows(owner);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void openedNoteIsReadOnlyUntilTappedThenSaveUpdatesIt() {
        note(owner, "Call Ann", 1_000L);
        NotesActivity list = (NotesActivity) open(R.id.notesActivity);
        click(item(list, 0));
        NotesEditor editor = (NotesEditor) current();
        assertEquals("Call Ann", editor.editText.getText().toString());
        // An existing note opens read-only: the text is not focusable and save is hidden until the
        // text is tapped.
        assertFalse(editor.editText.isFocusable());
        assertFalse(toolbarMenu().findItem(R.id.save).isVisible());

        click(editor.editText);
        assertTrue(editor.editText.hasFocus());
        editor.editText.setText("Call Ann at 5");
        menuClick(toolbarMenu(), R.id.save);
        Cursor cursor = rows(owner);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Call Ann at 5", cursor.getString(cursor.getColumnIndex("content")));
        // The seeded updated value was 1000, so a larger one shows the save stamped a new time
        // rather than keeping the old value.
        assertTrue(cursor.getLong(cursor.getColumnIndex("updated")) > 1_000L);
        cursor.close();
    }

    @Test
    public void selectAllAndDeleteAfterConfirm() {
        note(owner, "a", 1_000L);
        note(owner, "b", 2_000L);
        note(owner, "c", 3_000L);
        NotesActivity list = (NotesActivity) open(R.id.notesActivity);
        // A long press starts selection mode with that note selected; the title counts selected
        // over total, here 1 of 3.
        assertTrue(item(list, 1).performLongClick());
        idle();
        assertNotNull(list.actionMode);
        assertEquals("Selected(1/3)", list.actionMode.getTitle().toString());
        assertEquals(View.VISIBLE, list.contextMenu.getVisibility());
        // In selection mode a tap toggles a note instead of opening it.
        click(item(list, 2));
        assertEquals("Selected(2/3)", list.actionMode.getTitle().toString());
        assertEquals(R.id.notesActivity, Navigation.findNavController(activity, R.id.demo_nav_host_fragment).getCurrentDestination().getId());
        // Select All selects every note, and its title then turns into Select None.
        menuClick(list.actionMode.getMenu(), R.id.selectAll);
        assertEquals("Selected(3/3)", list.actionMode.getTitle().toString());
        assertEquals("Select None", list.actionMode.getMenu().findItem(R.id.selectAll).getTitle().toString());

        // Delete in the context bar asks for confirmation; confirming removes every selected row,
        // ends action mode (actionMode becomes null) and leaves the empty view.
        click(list.contextMenu.findViewById(R.id.delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.done));
        assertEquals("Notes Deleted Successfully", ShadowToast.getTextOfLatestToast());
        Cursor cursor = rows(owner);
        assertEquals(0, cursor.getCount());
        cursor.close();
        assertNull(list.actionMode);
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }

    @Test
    public void deleteWithNoneSelectedOrCancelledKeepsRows() {
        note(owner, "a", 1_000L);
        note(owner, "b", 2_000L);
        NotesActivity list = (NotesActivity) open(R.id.notesActivity);
        item(list, 0).performLongClick();
        idle();
        menuClick(list.actionMode.getMenu(), R.id.selectAll);
        // The first press selects both notes; the second, now acting as Select None, clears them,
        // giving 0 of 2.
        menuClick(list.actionMode.getMenu(), R.id.selectAll);
        assertEquals("Selected(0/2)", list.actionMode.getTitle().toString());
        click(list.contextMenu.findViewById(R.id.delete));
        // With nothing selected, delete shows a toast instead of a dialog.
        assertEquals("No file Selected", ShadowToast.getTextOfLatestToast());

        // Action mode is still active, so this tap adds the note to the selection rather than
        // opening it.
        click(item(list, 1));
        click(list.contextMenu.findViewById(R.id.delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message carries the selected count, 1 here.
        assertEquals("1 Note  will be deleted permanently, Are you sure.",
                ((android.widget.TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Cancel closes the dialog and deletes nothing, so both rows remain.
        click(dialog.findViewById(R.id.cancelAlert));
        assertFalse(dialog.isShowing());
        Cursor cursor = rows(owner);
        assertEquals(2, cursor.getCount());
        cursor.close();
    }

    @Test
    public void decoyNotesAreSeparateFromOwners() {
        ContentValues cv = new ContentValues();
        // The users row is written by hand with the encrypted password, then found again by its
        // plain text "9999" in the map loadUsersByPassword returns.
        cv.put("password", CryptoHelper.getInstance().encrypt("9999"));
        cv.put("account", 0);
        db.getWritableDatabase().insert("users", null, cv);
        Users decoy = db.loadUsersByPassword().get("9999");
        note(owner, "owner secret", 1_000L);
        // Switching the current user before opening the list makes it show the decoy's notes, so
        // the owner's note must not appear.
        CalcxApplication.instance.setUser(decoy);

        NotesActivity list = (NotesActivity) open(R.id.notesActivity);
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        click(list.addNoteButton);
        NotesEditor editor = (NotesEditor) current();
        editor.editText.setText("decoy note");
        menuClick(toolbarMenu(), R.id.save);
        // The editor stores the new note under the current user, the decoy.
        Cursor cursor = rows(decoy);
        assertEquals(1, cursor.getCount());
        cursor.close();

        // Back on the owner, a fresh list shows only the owner's note; the decoy's note stays out.
        CalcxApplication.instance.setUser(owner);
        NotesActivity ownerList = (NotesActivity) open(R.id.notesActivity);
        assertEquals(1, ownerList.notes.size());
        assertEquals("owner secret", ownerList.notes.get(0).getContent());
    }
}
