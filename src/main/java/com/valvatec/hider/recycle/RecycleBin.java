/*
 * Recycle bin screen that lists the current user's deleted files from the database as a 3-column
 * grid or a vertical list, with the layout choice kept in a string preference. A tap opens the
 * image viewer at that position, or toggles selection while an action mode is active; a long press
 * starts that mode. The bottom Restore and Delete buttons act on selectedFiles, and the Restore
 * and Delete menu items act on the whole files list. Each of these goes through a confirmation
 * dialog whose confirm listener starts a task. That task later dismisses the dialog, calls
 * loadFiles and notifies the adapter. files and selectedFiles are mutable lists shared by the
 * adapter, the listeners, the action-mode callback and those tasks.
 */
package com.valvatec.hider.recycle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.appcompat.view.ActionMode;

import android.os.Bundle;
import android.text.format.Formatter;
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import app.hider.ui.BaseFragment;
import app.imageviewer.ImageViewerRecycleDirections;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants.HomeItemType;

import com.bumptech.glide.Glide;
import com.valvatec.R;
import com.valvatec.database.models.FileModel;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.view.SquareRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class RecycleBin extends BaseFragment implements View.OnClickListener {
    /**
     * Rows shown by the adapter. loadFiles clears and refills this same list rather than replacing
     * it, so every object holding this reference sees the new contents.
     */
    public ArrayList<FileModel> files = new ArrayList<>();
    /**
     * Non-null only while selection mode is active. The item listeners branch on it to choose
     * between toggling a selection and opening the viewer.
     */
    public ActionMode actionMode;
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public RelativeLayout deleteButton;
    public RelativeLayout restoreButton;
    /**
     * Subset of files picked in selection mode. contains and remove go through FileModel.equals.
     */
    public ArrayList<FileModel> selectedFiles = new ArrayList<>();
    public DatabaseHelper database;
    /**
     * Loaded from the view_type_delete preference in onCreate and read by onCreateView and
     * onCreateOptionsMenu. Toggling the layout from the menu writes the preference but leaves this
     * field as it was.
     */
    public String viewType;
    public LinearLayout bottomMenu;
    /**
     * Tap handler shared by every row. With selection active it toggles the tapped item and
     * redraws only that row; otherwise it navigates to the image viewer.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer stored by setTag(position) in onBindViewHolder; the cast
            // unboxes it.
            int pos = (int) view.getTag();
            FileModel model = files.get(pos);
            if (actionMode != null) {
                if (selectedFiles.contains(model)) {
                    selectedFiles.remove(model);
                } else {
                    selectedFiles.add(model);
                }
                // Only the tapped row is rebound, which shows or hides its overlay; the title then
                // shows the new count.
                recyclerView.getAdapter().notifyItemChanged(pos);
                updateActionTitle();
            } else {
                // The viewer gets every file as an array and the tapped index under
                // selectedPosition. For example, tapping row 2 of 5 sends a 5-element array and 2.
                FileModel[] modelArray = files.toArray(new FileModel[files.size()]);
                ImageViewerRecycleDirections directions = new ImageViewerRecycleDirections(modelArray, null);
                directions.arguments.put("selectedPosition", pos);
                Navigation.findNavController(RecycleBin.this.requireView()).navigate(directions);
            }
        }
    };
    /**
     * Long press toggles the item, as a tap does, when selection is already active; otherwise it
     * starts selection mode with this item as the first pick. Returning true consumes the event,
     * so no tap is delivered as well.
     */
    public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int pos = (int) view.getTag();
            FileModel model = files.get(pos);
            if (actionMode != null) {
                if (selectedFiles.contains(model)) {
                    selectedFiles.remove(model);
                } else {
                    selectedFiles.add(model);
                }
            } else {
                // The callback's onCreateActionMode clears selectedFiles, so the pressed item is added only after
                // the mode is started.
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                selectedFiles.add(model);
            }
            // Both branches redraw the pressed row and refresh the Selected(n/m) title.
            recyclerView.getAdapter().notifyItemChanged(pos);
            updateActionTitle();
            return true;
        }
    };

    /**
     * Builds the screen. It wires the two bottom buttons to this fragment's onClick, installs the
     * toolbar as the action bar with an up arrow that navigates back, and picks the layout manager
     * from viewType. The list stays empty here; onViewCreated fills it through loadFiles.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.deleted_folder, container, false);
        bottomMenu = v.findViewById(R.id.bottoMenu);
        // Source of the deleted-file records that loadFiles reads.
        database = new DatabaseHelper(getActivity());
        restoreButton = v.findViewById(R.id.restore);
        restoreButton.setOnClickListener(this);
        deleteButton = v.findViewById(R.id.deleteParmanently);
        deleteButton.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Recycle Bin");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's own root view locates the navigation controller used to go back.
                Navigation.findNavController(RecycleBin.this.requireView()).navigateUp();
            }
        });
        recyclerView = v.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setHasFixedSize(true);
        // "View List" picks the 3-column grid, because the stored label names the other layout.
        // viewType must already be set by onCreate before this runs.
        if (viewType.equals("View List")) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        }
        emptyView = (RelativeLayout) v.findViewById(R.id.empty);
        // The adapter reads the files list directly, and that list is still empty until
        // onViewCreated calls loadFiles.
        recyclerView.setAdapter(new BinAdapter());
        // Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        return v;
    }

    /**
     * Grid cell holder with the thumbnail, video badge, selection overlay and deleted-age text.
     * parentLayout carries the click listeners and the position tag.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public RelativeLayout selectedOverlay;
        public ImageView videoPlayIcon;
        public SquareRelativeLayout parentLayout;
        public TextView deletedOnView;

        public GridViewHolder(View itemView) {
            super(itemView);
            deletedOnView = itemView.findViewById(R.id.deletedOn);
            videoPlayIcon = itemView.findViewById(R.id.videoPlay);
            imageView = itemView.findViewById(R.id.image);
            selectedOverlay = itemView.findViewById(R.id.selected);
            parentLayout = itemView.findViewById(R.id.parent);
        }
    }

    /**
     * List row holder with the same views as the grid cell plus file name and size. parentView
     * takes the listeners and the tag.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public RelativeLayout selectedOverlay;
        public ImageView videoPlayIcon;
        public TextView deletedOnView;
        public View parentView;
        public TextView fileNameView;
        public TextView sizeView;

        public ListViewHolder(View itemView) {
            super(itemView);
            deletedOnView = itemView.findViewById(R.id.deletedOn);
            videoPlayIcon = itemView.findViewById(R.id.videoPlay);
            imageView = itemView.findViewById(R.id.image);
            selectedOverlay = itemView.findViewById(R.id.selected);
            parentView = itemView.findViewById(R.id.parent);
            fileNameView = itemView.findViewById(R.id.fileName);
            sizeView = itemView.findViewById(R.id.sixe);
        }
    }

    /**
     * Adapter over files. The view type follows whichever layout manager is installed when a row
     * is created, so rows made after the menu swaps managers get the matching holder kind.
     */
    public class BinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public LayoutInflater inflater;

        BinAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        // 4514 marks a grid cell, 4513 a list row
        @Override
        public int getItemViewType(int position) {
            return (recyclerView.getLayoutManager() instanceof GridLayoutManager) ? 4514 : 4513;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Any value other than 4514 falls through to a list row.
            if (viewType == 4514) {
                View holder = inflater.inflate(R.layout.bin_view_holder, viewGroup, false);
                return new GridViewHolder(holder);
            }
            View holder = inflater.inflate(R.layout.bin_view_holder_list, viewGroup, false);
            return new ListViewHolder(holder);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Both branches bind thumbnail, badge, age text, overlay and tag in the same way; only
            // the list branch also fills in the name and size.
            if (viewHolder instanceof GridViewHolder) {
                GridViewHolder holder = (GridViewHolder) viewHolder;
                // Glide loads the thumbnail straight from the stored file path.
                Glide.with(holder.imageView)
                        .load(files.get(position).getPath())
                        .into(holder.imageView);
                // Every type other than IMAGE shows the play badge.
                if (files.get(position).getFileType() == HomeItemType.IMAGE) {
                    holder.videoPlayIcon.setVisibility(View.GONE);
                } else {
                    holder.videoPlayIcon.setVisibility(View.VISIBLE);
                }
                // Whole days since deletion, truncated. For example, 36 hours ago gives 1, and 20
                // hours ago gives 0, which is shown as Deleted Today.
                int nDays = daysSince(files.get(position).getDeleted());
                if (nDays == 0) {
                    holder.deletedOnView.setText("Deleted Today");
                } else {
                    holder.deletedOnView.setText(String.format("Deleted %s days ago", nDays));
                }
                // The overlay is set both ways on every bind, because a reused holder keeps the
                // visibility of the item it showed before.
                if (selectedFiles.contains(files.get(position))) {
                    holder.selectedOverlay.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedOverlay.setVisibility(View.GONE);
                }
                // The tag is rewritten on each bind because holders are reused, and the shared
                // listeners rely on it to find the model.
                holder.parentLayout.setTag(position);
                holder.parentLayout.setOnClickListener(itemClickListener);
                holder.parentLayout.setOnLongClickListener(itemLongClickListener);

            } else {
                ListViewHolder holder = (ListViewHolder) viewHolder;
                Glide.with(holder.imageView)
                        .load(files.get(position).getPath())
                        .into(holder.imageView);
                if (files.get(position).getFileType() == HomeItemType.IMAGE) {
                    holder.videoPlayIcon.setVisibility(View.GONE);
                } else {
                    holder.videoPlayIcon.setVisibility(View.VISIBLE);
                }
                // Same day arithmetic as the grid branch: 0 days prints Deleted Today, and 4
                // prints Deleted 4 days ago.
                int nDays = daysSince(files.get(position).getDeleted());
                if (nDays == 0) {
                    holder.deletedOnView.setText("Deleted Today");
                } else {
                    holder.deletedOnView.setText(String.format("Deleted %s days ago", nDays));
                }
                if (selectedFiles.contains(files.get(position))) {
                    holder.selectedOverlay.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedOverlay.setVisibility(View.GONE);
                }
                holder.parentView.setTag(position);
                holder.parentView.setOnClickListener(itemClickListener);
                holder.parentView.setOnLongClickListener(itemLongClickListener);
                // Name and size are read from the file at bind time; File.length returns 0 when
                // the file does not exist.
                File myFile = new File(files.get(position).getPath());
                holder.fileNameView.setText(myFile.getName());
                holder.sizeView.setText(Formatter.formatFileSize(getActivity(), myFile.length()));
            }
        }
    }

    /**
     * Refills files for the current user and swaps between the recycler and the empty placeholder.
     * It does not notify the adapter; the tasks call notifyDataSetChanged after it.
     */
    public final void loadFiles() {
        // The list is cleared and refilled instead of being reassigned, so the adapter and other
        // holders of this reference see the new contents.
        files.clear();
        files.addAll(database.loadDeletedFiles(CalcxApplication.instance.getCurrentUser().getUseridString()));
        // An empty result hides the recycler and shows emptyView instead.
        if (files.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The viewType item shows the stored label and a matching icon. For example, the default "View
     * List" gets ic_view_list while the grid is on screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.delete, menu);
        menu.findItem(R.id.viewType)
                .setTitle(viewType).setIcon(viewType.equals("View List") ? R.drawable.ic_view_list : R.drawable.ic_view_grid);
    }

    /**
     * Runs after onCreateView, so recyclerView and emptyView already exist when loadFiles toggles
     * them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFiles();
    }

    /**
     * Handles the bottom Restore and Delete buttons, which act on the current selection. With
     * nothing selected it only shows a toast. Otherwise it builds a confirmation whose text counts
     * the selection: 1 gives "1 File" and 3 gives "3 Files". Confirm hands off to
     * DeleteSelectedListener or RestoreSelectedListener, and cancel only dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        if (selectedFiles.size() > 0) {
            AlertDialog dialog = null;
            switch (view.getId()) {
                case R.id.deleteParmanently:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View deleteView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.delete_all_alert, null, false);
                    builder.setView(deleteView);
                    dialog = builder.create();
                    ((TextView) deleteView.findViewById(R.id.header))
                            .setText("Delete");
                    ((TextView) deleteView.findViewById(R.id.message))
                            .setText(String.format("%d %s will be lost forever, Are you sure ?",
                                    selectedFiles.size(),
                                    selectedFiles.size() == 1 ? "File" : "Files"));
                    // Effectively final copy, so that the anonymous cancel listener can capture
                    // the dialog.
                    AlertDialog finalDialog = dialog;
                    ((TextView) deleteView.findViewById(R.id.cancelAlert))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RecycleBin.dismissDeleteSelectedDialog(RecycleBin.this, finalDialog);
                                }
                            });
                    ((TextView) deleteView.findViewById(R.id.done))
                            .setOnClickListener(new DeleteSelectedListener(this,finalDialog));
                    break;
                case R.id.restore:
                    builder = new AlertDialog.Builder(getActivity());
                    deleteView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.restore_all_alert, null, false);
                    builder.setView(deleteView);
                    dialog = builder.create();
                    ((TextView) deleteView.findViewById(R.id.header))
                            .setText("Restore");
                    ((TextView) deleteView.findViewById(R.id.message))
                            .setText(String.format("%d %s will be Restored to Privacy Calculator Galery, Are you sure ?",
                                    selectedFiles.size(),
                                    selectedFiles.size() == 1 ? "File" : "Files"));
                    AlertDialog finalDialog1 = dialog;
                    ((TextView) deleteView.findViewById(R.id.cancelAlert))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RecycleBin.dismissRestoreSelectedDialog(RecycleBin.this, finalDialog1);
                                }
                            });
                    ((TextView) deleteView.findViewById(R.id.done))
                            .setOnClickListener(new RestoreSelectedListener(this,finalDialog1));
                    break;
                // Any other id returns before showDialog, so a null dialog is never shown.
                default:
                    return;
            }
            // showDialog and dismissDialog are inherited from BaseFragment.
            showDialog(dialog);
        } else {
            Toast.makeText(getActivity(), "No File Selected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whole-bin menu actions, all refused with a toast when files is empty. selection starts
     * action mode with nothing picked. viewType swaps the layout manager and stores the new label.
     * restore and delete show confirmations whose confirm listeners act on every file. Unhandled
     * ids reach return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (files.size() > 0) {
            switch (item.getItemId()) {
                case R.id.selection:
                    // onCreateActionMode clears selectedFiles, so the title reads Selected(0/n).
                    actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                    updateActionTitle();
                    return true;
                case R.id.viewType:
                    // A title of "View List" means the grid is on screen, so this switches to the
                    // list and stores "View Grid". On the next onCreate that value is not "View
                    // List", so onCreateView installs the list again; the else branch is the
                    // mirror case.
                    if (item.getTitle().equals("View List")) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        CommonUtils.putStringPref(getActivity(), "view_type_delete", "View Grid");
                        item.setTitle("View Grid");
                        item.setIcon(R.drawable.ic_view_grid);
                    } else {
                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                        CommonUtils.putStringPref(getActivity(), "view_type_delete", "View List");
                        item.setTitle("View List");
                        item.setIcon(R.drawable.ic_view_list);
                    }
                    return true;
                // Braces scope builder, deleteView and dialog, so the delete case can declare the
                // same names.
                case R.id.restore: {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View deleteView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.restore_all_alert, null, false);
                    builder.setView(deleteView);
                    AlertDialog dialog = builder.create();
                    ((TextView) deleteView.findViewById(R.id.cancelAlert))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RecycleBin.dismissRestoreAllDialog(RecycleBin.this, dialog);
                                }
                            });
                    ((TextView) deleteView.findViewById(R.id.done))
                            .setOnClickListener(new RestoreAllListener(this,dialog));
                    showDialog(dialog);
                    return true;
                }
                case R.id.delete: {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View deleteView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.delete_all_alert, null, false);
                    builder.setView(deleteView);
                    AlertDialog dialog = builder.create();
                    ((TextView) deleteView.findViewById(R.id.cancelAlert))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RecycleBin.dismissDeleteAllDialog(RecycleBin.this, dialog);
                                }
                            });
                    ((TextView) deleteView.findViewById(R.id.done))
                            .setOnClickListener(new DeleteAllListener(this,dialog));
                    showDialog(dialog);
                    return true;
                }
            }
        } else {
            Toast.makeText(getActivity(), "No file Available", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Reads the stored layout label before onCreateView needs it. The default "View List" makes
     * onCreateView install the 3-column grid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewType = CommonUtils.getStringPref(getActivity(), "view_type_delete", "View List");
    }

    /**
     * Selection mode callback. onCreateActionMode sets up the state, onDestroyActionMode tears it down, and the
     * other two keep the select-all item in step.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.select_file, menu);
            // Stored so that the item listeners and updateActionTitle treat selection as active.
            RecycleBin.this.actionMode = actionMode;
            selectedFiles.clear();
            // The bottom Restore/Delete bar is visible only while the mode lives.
            bottomMenu.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuItem item = menu.findItem(R.id.selectAll);
            // Only the counts are compared. For example, 3 of 3 selected shows Select None, and 2
            // of 3 shows Select All.
            if (selectedFiles.size() == files.size()) {
                item.setTitle("Select None");
                item.setIcon(R.drawable.ic_select_none);
            } else {
                item.setTitle("Select All");
                item.setIcon(R.drawable.ic_select_all);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.selectAll:
                    // The item's current title decides the action, so onPrepareActionMode must
                    // keep that title in step.
                    if (menuItem.getTitle().equals("Select All")) {
                        selectedFiles.clear();
                        selectedFiles.addAll(files);
                    } else {
                        selectedFiles.clear();
                    }
                    // Updates the Selected(n/m) title, then redraws every row so all overlays
                    // match.
                    RecycleBin.refreshSelection(RecycleBin.this);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // invalidate makes the mode call onPrepareActionMode again, which flips the
                    // item between Select All and Select None.
                    RecycleBin.this.actionMode.invalidate();
                    return true;
            }
            return false;
        }

        // Runs whenever the mode ends, including from onPause and the selected-file tasks. It
        // clears the selection, hides the bottom bar and redraws every row to drop the overlays.
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            RecycleBin.this.actionMode = null;
            selectedFiles.clear();
            bottomMenu.setVisibility(View.GONE);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Static wrapper that has the same effect as calling updateActionTitle on the given bin.
     */
    public static void refreshSelection(RecycleBin bin) {
        bin.updateActionTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ending the mode on pause also clears selectedFiles through onDestroyActionMode.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Shows, for example, Selected(2/7) and invalidates the mode so that the select-all item is
     * re-evaluated. It does nothing outside selection mode.
     */
    public final void updateActionTitle() {
        if (actionMode != null) {
            actionMode.setTitle(String.format("Selected(%d/%d)", selectedFiles.size(), files.size()));
            actionMode.invalidate();
        }
    }

    // Dialog helpers used by the confirmation dialogs, their listeners and the background tasks
    public static void finishDeleteSelected(RecycleBin bin, AlertDialog dialog) {
        bin.dismissDialog(dialog);
    }
    public static void dismissDeleteSelectedDialog(RecycleBin bin, AlertDialog dialog) {
        bin.dismissDialog(dialog);
    }

    public static void dismissRestoreAllDialog(RecycleBin bin, AlertDialog dialog) {
        bin.dismissDialog(dialog);
    }
    public static void dismissRestoreSelectedDialog(RecycleBin bin, AlertDialog dialog) {
        bin.dismissDialog(dialog);
    }
    public static void finishRestoreSelected(RecycleBin bin, AlertDialog dialog) {
        bin.dismissDialog(dialog);
    }
    public static void finishDeleteAll(RecycleBin bin, AlertDialog dialog) {
        bin.dismissDialog(dialog);
    }
    public static void finishRestoreAll(RecycleBin bin, AlertDialog dialog) {
        bin.dismissDialog(dialog);
    }
    public static void dismissDeleteAllDialog(RecycleBin bin, AlertDialog dialog) {
        bin.dismissDialog(dialog);
    }

    /**
     * Milliseconds from now back to the deletion time, converted to whole days by truncation. For
     * example, 3 days and 23 hours ago gives 3.
     */
    public final int daysSince(long millis) {
        long diff = Calendar.getInstance().getTimeInMillis() - millis;
        return (int) TimeUnit.MILLISECONDS.toDays(diff);
    }
}
