/*
 * Shows the current user's folders of one media type as a two-column grid and lets the user open,
 * multi-select, rename or delete them. reloadFolders fills the shared folders list from the
 * database. FolderAdapter binds each card from that list and tags the card with its position, so
 * the click listeners can look the folder up again. A long click starts an action mode; while
 * actionMode is non-null, clicks toggle membership in selectedFolders, and updateActionMode
 * refreshes the title and the rename button. The action mode callback shows the rename and delete
 * panel, and when the mode is destroyed it hides the panel and clears the selection.
 */
package app.folders.ui;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.appcompat.view.ActionMode;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import app.callbacks.GalleryPageListener;
import app.database.DatabaseHelper;
import app.gallery.ActionGalleryFragmentToFolderViewActivity;
import app.hider.tasks.HiderConstants;

import com.valvatec.R;
import com.valvatec.database.models.FileModel;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.view.RelativeLayoutSquare;

import java.util.ArrayList;

/**
 * Hosted inside a parent fragment that must implement GalleryPageListener and own a navigation
 * view. Its arguments must carry a media type name under the key args.
 */
public class FolderFragment extends Fragment {

    public DatabaseHelper database;
    /**
     * Parsed from the args argument with valueOf, so an unknown name throws
     * IllegalArgumentException.
     */
    public HiderConstants.MediaType folderType;
    /**
     * Positions in this list are stored as view tags, so after changing it the adapter must be
     * notified before those tags are read again.
     */
    public ArrayList<FoldersModel> folders = new ArrayList<>();
    /**
     * The dialog currently shown, if any, kept so onPause can dismiss it; dismissDialog resets it
     * to null.
     */
    public AlertDialog dialog;
    public RecyclerView recyclerView;
    /**
     * Panel holding the rename and delete buttons, made visible in onCreateActionMode and hidden
     * in onDestroyActionMode.
     */
    public CardView contextMenu;

    public LinearLayout renameLayout;
    public TextView renameText;
    public LinearLayout deleteLayout;
    public ImageView renameImage;
    public GalleryPageListener listener;
    /**
     * Non-null while selection mode is active; onDestroyActionMode sets it back to null. The click
     * listeners test it to choose between toggling a selection and navigating.
     */
    public ActionMode actionMode;
    /**
     * Membership is tested with contains and remove, so it relies on FoldersModel equality; the
     * adapter shows the overlay for each member.
     */
    public ArrayList<FoldersModel> selectedFolders = new ArrayList<>();



    /**
     * Dismisses any open dialog and ends selection mode so neither outlives the paused screen;
     * finishing the mode triggers onDestroyActionMode, which clears the selection.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
        if (actionMode != null) actionMode.finish();
    }

    /**
     * Reads the adapter position from the view tag. In selection mode it toggles that folder and
     * redraws only its card. Otherwise it navigates to the folder view with the media type name
     * and the folder id.
     */
    public View.OnClickListener folderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            FoldersModel folder = folders.get(position);
            if (actionMode != null) {
                // A folder with id -1 is left out of toggling here.
                if (folders.get(position).getId() != -1) {
                    if (selectedFolders.contains(folder)) {
                        selectedFolders.remove(folder);
                    } else selectedFolders.add(folder);
                    recyclerView.getAdapter().notifyItemChanged(position);
                    updateActionMode(FolderFragment.this);
                }
            } else {
                ActionGalleryFragmentToFolderViewActivity directions = new ActionGalleryFragmentToFolderViewActivity(null);
                String folderTypeName = folderType.name();
                if (folderTypeName == null) {
                    throw new IllegalArgumentException("Argument \"folder_type\" is marked as non-null but was passed a null value.");
                }
                directions.arguments.put("folder_type", folderTypeName);
                int folderId = folders.get(position).getId();
                directions.arguments.put("folderId", folderId);
                // Navigation goes through the parent fragment's view, so this fragment must be
                // hosted in a parent fragment whose view is attached to a NavController.
                Navigation.findNavController(getParentFragment().requireView())
                        .navigate(directions);
            }
        }
    };



    /**
     * Handles the two buttons of the context panel, dispatching on the view ids that onCreateView
     * wired to this listener.
     */
    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rename: {
                    // Rename works on the first selected folder; updateActionMode enables the
                    // rename button only when exactly one folder is selected.
                    FoldersModel folder = selectedFolders.get(0);
                    AlertDialog newFolderDialog;
                    TextView title, cancelText, submitText;
                    EditText nameText;

                    View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.new_folder_layout, null, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setView(dialogLayout);
                    // the rename dialog is not cancelable
                    builder.setCancelable(false);
                    newFolderDialog = builder.create();
                    // Stored so onPause can dismiss it if the screen pauses while it is open.
                    dialog = newFolderDialog;
                    newFolderDialog.show();

                    title = dialogLayout.findViewById(R.id.title);
                    nameText = dialogLayout.findViewById(R.id.name);
                    TextView errorText = dialogLayout.findViewById(R.id.error);
                    cancelText = dialogLayout.findViewById(R.id.cancel);
                    submitText = dialogLayout.findViewById(R.id.submit);

                    title.setText("Rename Folder");
                    nameText.setText(folder.getName());
                    // Selects the whole current name so that typing replaces it.
                    nameText.setSelection(0, folder.getName().length());
                    nameText.setHint("Rename Folder");

                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog(newFolderDialog);
                            // Cancelling also leaves selection mode, which clears the selection.
                            actionMode.finish();
                        }
                    });

                    submitText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String folderName = nameText.getText().toString();
                            // Accepts one or more letters, digits, hyphens, underscores or dots.
                            // For example, my_photos.2 passes, while an empty name or one with a
                            // space shows the error and keeps the dialog open.
                            if (folderName.matches("[-_.A-Za-z0-9]+")) {
                                // Uniqueness is checked within the current media type and the
                                // current user id, the same scope loadFoldersByType is called
                                // with.
                                if (!database.folderExists(folderName, folderType, CalcxApplication.instance.getCurrentUser().getUseridString())) {
                                    database.renameFolder(folder, folderName);
                                    folder.setName(folderName);
                                    dismissDialog(newFolderDialog);
                                    // The mode is finished before the reload, so
                                    // onDestroyActionMode clears the selection and notifies the
                                    // adapter; the reload then replaces the list contents and the
                                    // adapter is notified again.
                                    actionMode.finish();
                                    Toast.makeText(getActivity(), "File Rename Successfully", Toast.LENGTH_SHORT).show();
                                    reloadFolders();
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                } else errorText.setText("Folder already exists");
                            } else errorText.setText("Please enter a valid file Name");
                        }
                    });
                    break;
                }
                case R.id.delete: {
                    // With nothing selected the delete button does nothing.
                    if (selectedFolders.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.restore_all_alert, null, false);
                        TextView header, message, cancel, done;
                        builder.setView(view);
                        AlertDialog alertDialog = builder.create();
                        header = view.findViewById(R.id.header);
                        header.setText("Delete");
                        message = view.findViewById(R.id.message);
                        cancel = view.findViewById(R.id.cancelAlert);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog(alertDialog);
                            }
                        });

                        done = view.findViewById(R.id.done);
                        done.setText("Delete");
                        // Example: with two folders selected the message reads "2 Folders will be
                        // deleted, Are you sure?"
                        message.setText(String.format("%d %s will be deleted, Are you sure?", selectedFolders.size(), selectedFolders.size() == 1 ? "Folder" : "Folders"));
                        done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For each selected folder the folders row is removed by id. Its
                                // rows in the photos table are kept and get the current time
                                // written to the deleted column.
                                for (FoldersModel folder : selectedFolders) {
                                    SQLiteDatabase db = database.getWritableDatabase();
                                    db.delete("folders", "_id = ?", new String[]{
                                            String.valueOf(folder.getId())
                                    });

                                    ContentValues cv = new ContentValues();
                                    cv.put("deleted", System.currentTimeMillis());
                                    db.update("photos", cv, "folder_id= ?", new String[]{
                                            String.valueOf(folder.getId())
                                    });
                                }
                                // Finishing the mode clears selectedFolders, which is safe here
                                // because the loop above has already finished reading it.
                                dismissDialog(alertDialog);
                                reloadFolders();
                                actionMode.finish();
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        });
                        // Stored so onPause can dismiss it.
                        dialog = alertDialog;
                        alertDialog.show();
                    }
                }
            }
        }
    };

    /**
     * Starts selection mode with the pressed folder, or toggles the folder if the mode is already
     * active. Returning true consumes the event so the plain click does not also fire.
     */
    public View.OnLongClickListener folderLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = (int) v.getTag();
            FoldersModel folder = folders.get(position);
            if (folders.get(position).getId() != -1) {
                if (actionMode != null) {
                    if (selectedFolders.contains(folder)) {
                        selectedFolders.remove(folder);
                    } else selectedFolders.add(folder);
                    recyclerView.getAdapter().notifyItemChanged(position);
                    updateActionMode(FolderFragment.this);
                } else {
                    // startSupportActionMode calls onCreateActionMode, which shows the panel and
                    // tells the listener that selection began.
                    actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                    selectedFolders.add(folder);
                    updateActionMode(FolderFragment.this);
                    // Full refresh so the newly selected card shows its overlay.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
            return true;
        }
    };

    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            contextMenu.setVisibility(View.VISIBLE);
            listener.onSelectionModeStarted();
            mode.getMenuInflater().inflate(R.menu.menu_context_folder, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuItem selectItem = menu.findItem(R.id.select);
            // Treats the list minus one entry as everything selectable. For example, with 5
            // folders and 4 selected the item offers Select None.
            if (folders.size() - 1 == selectedFolders.size()) {
                selectItem .setTitle("Select None");
                selectItem .setIcon(R.drawable.ic_select_none);
            } else {
                selectItem .setTitle("Select All");
                selectItem .setIcon(R.drawable.ic_select_all);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.select: {
                    // Decides by the title text that onPrepareActionMode set last.
                    if (item.getTitle().equals("Select None")) {
                        selectedFolders.clear();
                    } else {
                        selectedFolders.clear();
                        // Select All takes every folder except those named Default.
                        selectedFolders.addAll(excludeDefaultFolder(folders));
                    }
                    updateActionMode(FolderFragment.this);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // invalidate reruns onPrepareActionMode so the select item's title and icon
                    // flip.
                    actionMode.invalidate();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the mode ends, whether through the finish calls in this class or from
            // the system, and resets all selection state.
            contextMenu.setVisibility(View.GONE);
            actionMode = null;
            selectedFolders.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            listener.onSelectionModeEnded();
        }
    };



    /**
     * Reloads from the database and redraws the whole grid.
     */
    public void refreshFolderList() {
        reloadFolders();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Same steps as refreshFolderList.
     */
    public void refreshFolders() {
        reloadFolders();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Creates the database helper and parses the media type before the first load; reloadFolders
     * can also create both itself if it runs earlier.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        database = new DatabaseHelper(getActivity());
        folderType = HiderConstants.MediaType.valueOf(getArguments().getString("args"));
        reloadFolders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_folder, container, false);
        contextMenu = view.findViewById(R.id.contextMenu);
        // The parent fragment must implement GalleryPageListener, or this cast throws
        // ClassCastException.
        listener = (GalleryPageListener) getParentFragment();
        renameLayout = view.findViewById(R.id.rename);
        renameText = view.findViewById(R.id.renameText);
        deleteLayout = view.findViewById(R.id.delete);
        renameImage = view.findViewById(R.id.renameImage);
        renameLayout.setOnClickListener(actionClickListener);
        deleteLayout.setOnClickListener(actionClickListener);
        recyclerView = view.findViewById(R.id.imageRecycler);
        recyclerView.setHasFixedSize(true);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter reads folders directly, so the grid shows only what reloadFolders has
        // loaded, and each later reload must be followed by a notify call.
        recyclerView.setAdapter(new FolderAdapter());
        return view;
    }

    /**
     * Creates any missing list, media type or helper first, so it works even before
     * onActivityCreated. It then replaces the list's contents in place, so the adapter keeps
     * reading the same list object.
     */
    public final void reloadFolders() {
        if (folders == null) folders = new ArrayList<>();
        if (folderType == null)
            folderType = HiderConstants.MediaType.valueOf(getArguments().getString("args"));
        if (database == null) database = new DatabaseHelper(getContext());
        folders.clear();
        folders.addAll(database.loadFoldersByType(folderType.name(), CalcxApplication.instance.getCurrentUser().getUseridString()));
    }

    /**
     * Returns a new list and leaves the argument unchanged; the match on the name Default is exact
     * and case sensitive.
     */
    public final ArrayList<FoldersModel> excludeDefaultFolder(ArrayList<FoldersModel> folders) {
        ArrayList<FoldersModel> returnFolders = new ArrayList<>();
        for (FoldersModel folder : folders)
            if (!folder.getName().equals("Default")) returnFolders.add(folder);
        return returnFolders;
    }

    /**
     * Clears dialog even when the given dialog is already closed or is not the one stored there.
     */
    public final void dismissDialog(AlertDialog alertDialog) {
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        dialog = null;
    }

    /**
     * Static but works on the passed fragment's fields, and does nothing outside selection mode.
     * Rename is enabled only for exactly one selection, with its text and icon tinted to match.
     * Example: selecting three folders shows "3 Item(s)" and greys out rename.
     */
    public static void updateActionMode(FolderFragment fragment) {
        if (fragment.actionMode != null) {
            fragment.actionMode.setTitle(String.format("%s Item(s)", fragment.selectedFolders.size()));
            if (fragment.selectedFolders.size() == 1) {
                fragment.renameLayout.setEnabled(true);
                fragment.renameText.setTextColor(androidx.core.content.ContextCompat.getColor(fragment.getActivity(), R.color.white));
                fragment.renameImage.clearColorFilter();
            } else {
                fragment.renameLayout.setEnabled(false);
                fragment.renameText.setTextColor(androidx.core.content.ContextCompat.getColor(fragment.getActivity(), R.color.disable_color_white));
                fragment.renameImage.setColorFilter(androidx.core.content.ContextCompat.getColor(fragment.getActivity(), R.color.disable_color_white), PorterDuff.Mode.SRC_IN);

            }
            // Reruns onPrepareActionMode so the select item reflects the new count.
            fragment.actionMode.invalidate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds each card straight from the fragment's folders and selectedFolders lists.
     */
    public class FolderAdapter extends RecyclerView.Adapter {

        /**
         * Taken from the fragment's activity when the adapter is constructed, which happens in
         * onCreateView.
         */
        public LayoutInflater inflater = LayoutInflater.from(FolderFragment.this.getActivity());

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderViewHolder(inflater.inflate(R.layout.folder_view_holder, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FolderViewHolder folderHolder = ((FolderViewHolder) holder);
            folderHolder.nameText.setText(folders.get(position).getName());
            // Shows how many file models the folder holds.
            folderHolder.countText.setText(String.valueOf(folders.get(position).getFileModels().size()));

            folderHolder.parentLayout.setOnClickListener(folderClickListener);
            folderHolder.parentLayout.setOnLongClickListener(folderLongClickListener);
            // The tag holds the bound position, which both click listeners read back. It is set
            // again on each bind because recycled views are reused for other positions.
            folderHolder.parentLayout.setTag(position);

            if (selectedFolders.contains(folders.get(position)))
                folderHolder.selectedOverlay.setVisibility(View.VISIBLE);
            else folderHolder.selectedOverlay.setVisibility(View.GONE);

            // The thumbnail is loaded with Glide from the path of the folder's first file and
            // centre-cropped; empty folders hide the image view.
            if (folders.get(position).getFileModels().size() > 0) {
                folderHolder.thumbnail.setVisibility(View.VISIBLE);
                ((RequestBuilder) com.bumptech.glide.Glide.with(folderHolder.thumbnail)
                        .load(((FileModel) folders.get(position).getFileModels().get(0)).getPath())
                        .centerCrop()).into(folderHolder.thumbnail);
            } else folderHolder.thumbnail.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }



    /**
     * Caches the child views of one folder card so binding does not look them up again.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView countText, nameText;
        public RelativeLayoutSquare parentLayout;
        public ImageView thumbnail;
        public RelativeLayout selectedOverlay;

        public FolderViewHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.count);
            nameText = itemView.findViewById(R.id.folderName);
            ImageView icon = itemView.findViewById(R.id.icon);
            parentLayout = itemView.findViewById(R.id.parent);
            thumbnail = itemView.findViewById(R.id.image);
            selectedOverlay = itemView.findViewById(R.id.selected);
        }
    }
}
