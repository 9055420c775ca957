/*
 * Lists the current user's notes in a RecyclerView, as a two-column grid or a list chosen by the
 * "view-type" preference, and lets the user open, add, select and delete them. notes holds the
 * rows that loadNotes reads from DatabaseHelper, and selectedNotes holds the picked ones.
 * NotesAdapter, the row listeners and the action mode callback all read both lists. A long press
 * starts an action mode, and a non-null actionMode switches row taps from opening the editor to
 * toggling selection. Deleting asks for confirmation, removes each selected row from the "notes"
 * table, ends the action mode and reloads the list.
 */
package com.valvatec.hider.notes;

import androidx.navigation.Navigation;

import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.hider.ui.BaseFragment;
import app.notes.editor.ActionNotesActivityToNotesEditor;
import app.notes.editor.NoteTextUpdater;
import app.database.DatabaseHelper;
import app.hider.tasks.CommonUtils;

import com.valvatec.R;
import com.valvatec.database.models.NotesModel;
import com.github.clans.fab.FloatingActionButton;
import com.valvatec.hider.CalcxApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotesActivity extends BaseFragment implements View.OnClickListener {
    public DatabaseHelper notesDatabase;
    public RelativeLayout emptyView;
    public RecyclerView recyclerView;
    /**
     * Refilled in place by loadNotes, so the adapter, which reads this same list, sees the new
     * contents after a notify call.
     */
    public ArrayList<NotesModel> notes = new ArrayList<>();
    /**
     * Filled only while selection mode is on; onDestroyActionMode empties it.
     */
    public ArrayList<NotesModel> selectedNotes = new ArrayList<>();
    public CardView contextMenu;
    public FloatingActionButton addNoteButton;
    /**
     * Set by the first long press and reset to null in onDestroyActionMode; the adapter and
     * listeners test it to choose between selection and normal behaviour.
     */
    public ActionMode actionMode;
    /**
     * Stored under the "view-type" preference; a grid is used when nothing is stored.
     */
    private final int VIEW_AS_LIST = 2121;
    private final int VIEW_AS_GRID = 2122;
    public int viewType;
    /**
     * Example: with 2 of 5 notes selected the title reads "Selected(2/5)". invalidate() makes
     * onPrepareActionMode run again so the select-all item matches the new counts. Outside
     * selection mode nothing happens.
     */
    public static void updateActionModeTitle(NotesActivity activity) {
        if (activity.actionMode != null) {
            activity.actionMode.setTitle(String.format("Selected(%d/%d)",activity.selectedNotes.size(), activity.notes.size()));
            activity.actionMode.invalidate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.notes_layout,container,false);
        Toolbar toolbar = layout.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Notes");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(requireView()).navigateUp();
            }
        });
        notesDatabase = new DatabaseHelper(getActivity());
        contextMenu = layout.findViewById(R.id.contextMenu);
        recyclerView = layout.findViewById(R.id.recyclerView);
        layout.findViewById(R.id.delete).setOnClickListener(this);
        emptyView = layout.findViewById(R.id.empty);
        addNoteButton = layout.findViewById(R.id.addNotes);
        addNoteButton.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        viewType = CommonUtils.getIntPref(getActivity(),"view-type",VIEW_AS_GRID);
        if (viewType == VIEW_AS_GRID)
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        else
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The adapter is attached before loadNotes fills notes; the first layout pass reads the
        // filled list.
        recyclerView.setAdapter(new NotesAdapter());
        loadNotes();
        // Lets onCreateOptionsMenu and onOptionsItemSelected be called for this fragment.
        setHasOptionsMenu(true);
        return layout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notes_view, menu);
        MenuItem menuItem = menu.findItem(R.id.viewType);
        // The icon shows the mode the button switches to, so the grid view shows the list icon.
        menuItem.setIcon(viewType == VIEW_AS_GRID ? R.drawable.ic_view_list : R.drawable.ic_view_grid);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Swaps the layout manager and saves the new mode for later visits. It then rebinds every
        // row and invalidates the menu, so onCreateOptionsMenu runs again and flips the icon.
        if (item.getItemId() == R.id.viewType) {
            if (viewType == VIEW_AS_GRID) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                viewType = VIEW_AS_LIST;
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                viewType = VIEW_AS_GRID;
            }
            CommonUtils.putIntPref(getActivity(), "view-type", viewType);
            recyclerView.getAdapter().notifyDataSetChanged();
            getActivity().invalidateOptionsMenu();
            return true;
        }
        // Returning false leaves items not handled here to other handlers.
        return false;
    }

    /**
     * Reads only the notes stored for the current user's id. It does not notify the adapter, so a
     * caller that changes a list already on screen must call notifyDataSetChanged itself.
     */
    public final void loadNotes() {
        notes.clear();
        notes.addAll(notesDatabase.loadNotes(CalcxApplication.instance.getCurrentUser().getUseridString()));
        // With no notes the list is hidden and the empty placeholder is shown instead.
        if (notes.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete: {
                // Confirmation is asked only when something is selected; with nothing selected a
                // toast is shown.
                if (selectedNotes.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.restore_all_alert, null, false);
                    builder.setView(rootView);
                    // Not cancelable, so only its cancel or delete button closes it.
                    builder.setCancelable(false);
                    final AlertDialog dialog = builder.create();
                    TextView title = rootView.findViewById(R.id.header);
                    title.setText("Delete");
                    TextView message = rootView.findViewById(R.id.message);
                    // Example: one selected note gives "1 Note  will be deleted permanently, Are
                    // you sure."; two give "2 Notes ...".
                    message.setText(String.format("%d %s  will be deleted permanently, Are you sure.", selectedNotes.size(), selectedNotes.size() == 1 ? "Note" : "Notes"));
                    rootView.findViewById(R.id.cancelAlert).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAlert(NotesActivity.this, dialog);
                        }
                    });
                    TextView doneButton = rootView.findViewById(R.id.done);
                    doneButton.setText("Delete");
                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each note is deleted by its id through a parameterized where clause.
                            for (NotesModel model : selectedNotes) {
                                String selection = "id = ?";
                                notesDatabase.getWritableDatabase().delete("notes", selection, new String[]{String.valueOf(model.getId())});
                            }
                            dismissDialog(dialog);
                            Toast.makeText(getActivity(), "Notes Deleted Successfully", Toast.LENGTH_SHORT).show();
                            // finish() must come after the loop because it triggers
                            // onDestroyActionMode, which clears selectedNotes. The reload and
                            // notify that follow show the list without the deleted rows.
                            actionMode.finish();
                            loadNotes();
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    });

                    showDialog(dialog);
                } else Toast.makeText(getActivity(), "No file Selected", Toast.LENGTH_LONG).show();
            }
            break;
            case R.id.addNotes: {
                // A null note argument makes the editor start a new note.
                ActionNotesActivityToNotesEditor directions = new ActionNotesActivityToNotesEditor(null);
                Navigation.findNavController(requireView()).navigate(directions);
            }
            break;
        }
    }

    /**
     * Routes the dialog's cancel button to BaseFragment's dismissDialog.
     */
    public static void dismissAlert(NotesActivity activity, AlertDialog dialog) {
        activity.dismissDialog(dialog);
    }

    public class NotesAdapter extends RecyclerView.Adapter {
        /**
         * Shows only the hour and minute of a note's update time, e.g. "14:05".
         */
        public SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        public LayoutInflater inflater;

        public NotesAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoteViewHolder(inflater.inflate(R.layout.note_view_holder, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            NoteViewHolder holder = (NoteViewHolder) viewHolder;
            final NotesModel model = notes.get(position);
            holder.topText.setText(model.getContent());
            // The row's position is stored as its tag; the shared click and long-click listeners
            // read it back to find the note.
            holder.parentLayout.setTag(Integer.valueOf(position));
            holder.parentLayout.setOnClickListener(itemClickListener);
            holder.parentLayout.setOnLongClickListener(itemLongClickListener);
            // Selection icons appear on every row only in selection mode. The selected icon marks
            // notes that selectedNotes contains, compared with NotesModel's equals.
            if (actionMode != null) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.selectedIcon.setImageResource(selectedNotes.contains(notes.get(position))?R.drawable.ic_selected:R.drawable.ic_select_all);
            } else
                holder.selectedIcon.setVisibility(View.GONE);
            // getUpdatedOn is taken as milliseconds since the epoch, which is what the Date
            // constructor expects.
            holder.timeText.setText(dateFormat.format(new Date(model.getUpdatedOn())));
            // Posted to the view's queue, so it runs on the UI thread after this bind has
            // returned.
            holder.topText.post(new NoteTextUpdater(this, model, holder));
        }

        @Override
        public int getItemCount() {
            return notes.size();
        }
    }

    /**
     * In selection mode a tap toggles the note and rebinds only that row. Otherwise the note is
     * opened in the editor under the "noteModel" argument that NotesEditor reads.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            NotesModel selectedNote = notes.get(position);
            if (actionMode != null) {
                if (selectedNotes.contains(selectedNote)) {
                    selectedNotes.remove(selectedNote);
                } else {
                    selectedNotes.add(selectedNote);
                }
                updateActionModeTitle(NotesActivity.this);
                recyclerView.getAdapter().notifyItemChanged(position);
            } else {
                ActionNotesActivityToNotesEditor action = new ActionNotesActivityToNotesEditor(null);
                action.arguments.put("noteModel", selectedNote);
                Navigation.findNavController(requireView()).navigate(action);
            }
        }
    };
    /**
     * The first long press starts selection mode with its note already selected; later long
     * presses toggle like a tap.
     */
    public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = (int) v.getTag();
            NotesModel selectedNote = notes.get(position);
            if (actionMode == null) {
                actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(actionModeCallback);
                selectedNotes.add(selectedNote);
                // Every row now shows its selection icon.
                recyclerView.getAdapter().notifyDataSetChanged();
            } else if (selectedNotes.contains(selectedNote)) {
                selectedNotes.remove(selectedNote);
            } else {
                selectedNotes.add(selectedNote);
            }
            updateActionModeTitle(NotesActivity.this);
            recyclerView.getAdapter().notifyItemChanged(position);
            // Returning true consumes the long press, so the click listener does not fire as well.
            return true;
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends selection mode, which clears the selection through
        // onDestroyActionMode.
        if (actionMode != null){
            actionMode.finish();
        }
    }

    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.select_file, menu);
            // contextMenu is shown only while the action mode exists.
            contextMenu.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuItem selectAll = menu.findItem(R.id.selectAll);
            // Equal counts show "Select None". This is also what shows for an empty list with
            // nothing selected, since 0 equals 0.
            if (selectedNotes.size() == notes.size()) {
                selectAll.setTitle("Select None");
                selectAll.setIcon(R.drawable.ic_select_none);
            } else {
                selectAll.setTitle("Select All");
                selectAll.setIcon(R.drawable.ic_select_all);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.selectAll) {
                // The item's title serves as the toggle state: "Select None" means every note is
                // selected, so a click clears the selection; any other title selects every note.
                if (item.getTitle().equals("Select None")) {
                    selectedNotes.clear();
                    item.setTitle("Select All");
                    item.setIcon(R.drawable.ic_select_all);
                } else {
                    selectedNotes.clear();
                    selectedNotes.addAll(notes);
                    item.setTitle("Select None");
                    item.setIcon(R.drawable.ic_select_none);
                }
                NotesActivity.updateActionModeTitle(NotesActivity.this);
                // Any row's icon may have changed, so all rows are rebound.
                recyclerView.getAdapter().notifyDataSetChanged();
                return true;
            }
            return false;
        }


        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Drops the selection, hides contextMenu and nulls actionMode, so rebound rows hide
            // their selection icons.
            selectedNotes.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            contextMenu.setVisibility(View.GONE);
            actionMode = null;
        }
    };

    public class NoteViewHolder extends RecyclerView.ViewHolder {
        public TextView topText, bottomText, timeText;
        public LinearLayout parentLayout;
        public ImageView selectedIcon;
        public NoteViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent);
            topText = itemView.findViewById(R.id.top);
            bottomText = itemView.findViewById(R.id.bottom);
            timeText = itemView.findViewById(R.id.time);
            selectedIcon = itemView.findViewById(R.id.selected);
        }
    }

    // Returns the part of the string that follows its first laid-out line.
    public static String textAfterFirstLine(String string, TextView view) {
        // Lays the text out with the view's own paint and current width, so its line breaks match
        // the ones the view shows.
        TextPaint textPaint = view.getPaint();
        int width = view.getWidth();
        Layout layout;
        // API 23 and later use StaticLayout.Builder. Older versions use the constructor with the
        // same settings: normal alignment, spacing multiplier 1, no extra spacing and no font
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(string, 0, string.length(), textPaint, width)
                    .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(0f, 1f)
                    .setIncludePad(false)
                    .setEllipsize(null)
                    .setEllipsizedWidth(width)
                    .setMaxLines(1);
            layout = builder.build();
        } else {
            layout = new StaticLayout(string, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
        // getLineEnd(0) is the index just past the first line. Example: if "Buy milk and bread"
        // breaks after "Buy milk " (index 9), the result is "and bread".
        return string.substring(layout.getLineEnd(0));
    }
}
