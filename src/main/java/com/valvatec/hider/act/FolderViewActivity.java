/*
 * Shows the media files of one hidden-media folder, either images or videos, as a list or a grid.
 * It lets the user open a file, add files from the camera or gallery, and run a selection mode to
 * move, unhide, delete or rename files. onCreate must run first: it reads folderType and folderId
 * from the navigation arguments and builds the sorter table and database helper. onCreateView then
 * binds the views and calls loadFolder, which fills currentFolder. FileAdapter reads
 * currentFolder's file list directly, so every reload or sort must be followed by an adapter
 * notify. Selection state lives in actionMode and selectedFiles. Background tasks report back
 * through onTaskDone and onTaskFailed, and the folder picker reports back through onFolderClick.
 */
package com.valvatec.hider.act;

import androidx.navigation.Navigation;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavDirections;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FolderClickListener;
import app.callbacks.FileTaskListener;
import app.database.DatabaseHelper;
import app.folders.picker.FolderPickerFragment;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.DeleteFilesTask;
import app.hider.tasks.HiderConstants;
import app.hider.tasks.UnlockFilesTask;
import app.hider.ui.BaseFragment;
import app.folder.args.ActionFolderViewActivityToCameraFragment;
import app.folder.args.ActionFolderViewActivityToGallerySelectorActivity;
import app.folder.args.ActionFolderViewActivityToImageViewer;
import app.folder.args.ActionFolderViewActivityToVideoPlayerActivity2;
import app.folder.args.FolderViewActivityArgs;
import app.sorting.AddedAscSorter;
import app.sorting.AddedDescSorter;
import app.sorting.CreatedAscSorter;
import app.sorting.CreatedDescSorter;
import app.sorting.FileSorter;
import app.sorting.NameAscSorter;
import app.sorting.NameDescSorter;
import app.sorting.SizeAscSorter;
import app.sorting.SizeDescSorter;

import com.bumptech.glide.Glide;
import com.valvatec.NavhostAct;
import com.valvatec.R;
import com.valvatec.database.models.FileModel;
import com.valvatec.database.models.FoldersModel;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.view.RelativeLayoutSquare;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FolderViewActivity extends BaseFragment implements FileTaskListener, FolderClickListener {

    /**
     * Set from the navigation arguments and used only for the first load; later reloads read the
     * id from currentFolder instead.
     */
    public int folderId;
    public RecyclerView recyclerView;
    /**
     * Created in onCreate; every folder load, rename, name check and move in this screen goes
     * through it.
     */
    public DatabaseHelper folderRepository;

    // 1251 = list display, 1261 = grid display
    public int viewMode;
    /**
     * Decides image versus video behaviour: empty-state text, camera capture mode, which viewer
     * opens, the extension shown in list rows, and the play badge.
     */
    public HiderConstants.MediaType folderType;
    /**
     * Floating menu holding cameraFab and galleryFab; it is hidden while selection mode runs and
     * shown again when that mode ends.
     */
    public FloatingActionMenu actionMenu;
    public FloatingActionButton cameraFab;
    public FloatingActionButton galleryFab;
    public RelativeLayout emptyView;

    /**
     * Non-null exactly while selection mode is active. It is set from startSupportActionMode on a
     * long press or the Selection menu item and reset in onDestroyActionMode; item clicks branch
     * on it to either open a file or toggle its selection.
     */
    public ActionMode actionMode;
    /**
     * Rename controls that updateSelectionTitle enables or dims depending on how many files are
     * selected.
     */
    public ImageView renameIcon;
    public TextView renameLabel;
    public LinearLayout renameButton;
    /**
     * Bottom bar with the rename, move, unhide and delete buttons; it is visible only while
     * selection mode is active.
     */
    public CardView contextMenuCard;

    public ArrayList<Class<? extends FileSorter<FileModel>>> sorterClasses;
    /**
     * Holds FileModel objects taken from currentFolder's list; contains and remove rely on
     * FileModel.equals. The list is cleared whenever selection mode ends.
     */
    public ArrayList<FileModel> selectedFiles = new ArrayList<>();
    /**
     * Replaced on each loadFolder call; the adapter maps positions to this object's file list, so
     * positions go stale until the adapter is notified.
     */
    public FoldersModel currentFolder;
    /**
     * Formats a list row's last-modified time as abbreviated month, two-digit day and four-digit
     * year in the default locale.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy");
    /**
     * Swaps the menu button's colours: when open it becomes white with a black-multiplied icon,
     * and when closed it returns to a fixed accent colour with a white icon. Null checks guard
     * toggles that fire before actionMenu is assigned.
     */
    public FloatingActionMenu.OnMenuToggleListener menuToggleListener = new FloatingActionMenu.OnMenuToggleListener() {
        @Override
        public void onMenuToggle(boolean opened) {
            if (opened) {
                if (actionMenu != null) {
                    actionMenu.setMenuButtonColorNormal(0xffffffff);
                    actionMenu.getMenuIconView().setColorFilter(0xff000000, PorterDuff.Mode.MULTIPLY);
                    actionMenu.setMenuButtonColorPressed(0xffffffff);
                }
            } else {
                if (actionMenu != null) {
                    actionMenu.setMenuButtonColorNormal(Color.parseColor("#FA941F"));
                    actionMenu.setMenuButtonColorPressed(Color.parseColor("#FA941F"));
                    actionMenu.getMenuIconView().setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
                }
            }
        }
    };
    /**
     * Both buttons first store the current folder's name under a preference keyed by "key_def_fol"
     * plus the media type's constant name, for example "key_def_folIMAGE", and then navigate.
     */
    public View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NavDirections action = null;
            switch (v.getId()) {
                case R.id.menuCamera:
                    CommonUtils.putStringPref(getActivity(), "key_def_fol" + folderType.name(), currentFolder.getName());
                    ActionFolderViewActivityToCameraFragment cameraAction = new ActionFolderViewActivityToCameraFragment(null);
                    action = cameraAction;
                    // The camera screen gets capture_mode 1 in an image folder and 0 in a video
                    // folder.
                    cameraAction.arguments.put("capture_mode", folderType == HiderConstants.MediaType.IMAGE ? 1 : 0);
                    Navigation.findNavController(requireView()).navigate(action);
                    break;
                case R.id.menuGallery:
                    CommonUtils.putStringPref(getActivity(), "key_def_fol" + folderType.name(), currentFolder.getName());
                    ActionFolderViewActivityToGallerySelectorActivity galleryAction = new ActionFolderViewActivityToGallerySelectorActivity(null);
                    action = galleryAction;
                    String type = folderType.name();
                    if (type == null) {
                        throw new IllegalArgumentException("Argument \"folder_type\" is marked as non-null but was passed a null value.");
                    }
                    galleryAction.arguments.put("folder_type", type);
                    Navigation.findNavController(requireView()).navigate(action);
                    break;
            }
            // Closes the floating menu without animation once a button has been handled.
            if (actionMenu.isOpened())
                actionMenu.close(false);
        }
    };
    /**
     * Handles the bottom-bar buttons shown during selection mode. Move, unhide and delete first
     * require at least one selected file. Rename assumes exactly one, which updateSelectionTitle
     * enforces by enabling the button only then.
     */
    public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.move:
                    if (selectedFiles.size() > 0) {
                        // Opens the folder picker for this media type, passing the current
                        // folder's id. The chosen folder arrives in onFolderClick, which performs
                        // the move.
                        FolderPickerFragment.newInstance(currentFolder.getId(), 4144, folderType).show(getChildFragmentManager(), "SelectFolderBottomSheet");
                    } else {
                        Toast.makeText(getActivity(), "Please Select at least one file", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.unhide:
                    if (selectedFiles.size() > 0) {
                        // This fragment is passed as the task's listener, so completion lands in
                        // onTaskDone or onTaskFailed, which reload the folder and end selection
                        // mode.
                        new UnlockFilesTask(FolderViewActivity.this, getActivity(), selectedFiles).execute();
                    } else {
                        Toast.makeText(getActivity(), "Please Select at least one file", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.delete:
                    if (selectedFiles.size() > 0) {
                        // Confirmation dialog that offers either deleting or unhiding the
                        // selection; unhide is preselected.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        final View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.delete_view, null, false);
                        builder.setView(view1);
                        final AlertDialog dialog = builder.create();
                        view1.findViewById(R.id.cancelAlert).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling also ends selection mode, which clears the selection.
                                dismissDialog(dialog);
                                actionMode.finish();
                            }
                        });
                        final RadioButton radioDelete = view1.findViewById(R.id.radioDelete);
                        final RadioButton radioUnhide = view1.findViewById(R.id.radioUnhide);
                        final TextView done = view1.findViewById(R.id.done);
                        done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog(dialog);
                                // Runs the delete task only when the delete option is checked; in
                                // every other case it unhides.
                                if (radioDelete.isChecked()) {
                                    new DeleteFilesTask(FolderViewActivity.this, getActivity(), selectedFiles).execute();
                                } else {
                                    new UnlockFilesTask(FolderViewActivity.this, getActivity(), selectedFiles).execute();
                                }
                            }
                        });
                        // Checked before the listeners are attached, so this preset does not
                        // trigger either listener or change the done label.
                        radioUnhide.setChecked(true);
                        // Each listener unchecks the other option and retitles the done button to
                        // match, keeping exactly one choice active.
                        radioDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    radioUnhide.setChecked(false);
                                    done.setText("Delete");
                                }
                            }
                        });
                        radioUnhide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    radioDelete.setChecked(false);
                                    done.setText("Unhide");
                                }
                            }
                        });
                        showDialog(dialog);
                    } else {
                        Toast.makeText(getActivity(), "Please Select at least one file", Toast.LENGTH_SHORT).show();
                    }

                    break;

                case R.id.rename:
                    // Takes the first selected file, relying on the rename button being enabled
                    // only when exactly one file is selected.
                    final FileModel file = selectedFiles.get(0);
                    final View editview = LayoutInflater.from(getActivity()).inflate(R.layout.new_folder_layout, null, false);
                    AlertDialog.Builder editfilenameBuilder = new AlertDialog.Builder(getActivity());
                    editfilenameBuilder.setView(editview);
                    editfilenameBuilder.setCancelable(false);
                    final AlertDialog dialog = editfilenameBuilder.create();
                    showDialog(dialog);
                    ((TextView) editview.findViewById(R.id.title)).setText("Rename File");
                    final EditText name = editview.findViewById(R.id.name);
                    name.setText(file.getName());
                    // Selects the whole current name so that typing replaces it.
                    name.setSelection(0, file.getName().length());
                    final TextView error = editview.findViewById(R.id.error);
                    TextView cancelb = editview.findViewById(R.id.cancel);
                    TextView submit = editview.findViewById(R.id.submit);

                    cancelb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dismissDialog(dialog);
                            }
                        }
                    });
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String fileName = name.getText().toString();
                            // Accepts only letters, digits, dash, underscore and dot, at least one
                            // character long. For example, "trip_1" passes, while "trip 1" fails
                            // because of the space.
                            if (!fileName.matches("[-_.A-Za-z0-9]+"))
                                error.setText("Please enter a valid file Name");
                            else {
                                // The new name must be unused in this folder for the current user.
                                // Only then is it written to the database and copied onto the
                                // in-memory model, so the open list stays in step without a
                                // reload.
                                if (!folderRepository.fileExists(fileName, currentFolder.getId(), CalcxApplication.instance.getCurrentUser().getUseridString())) {
                                    folderRepository.renameFile(file, fileName);
                                    file.setName(fileName);
                                    dismissDialog(dialog);
                                    // Ending selection mode clears selectedFiles and refreshes the
                                    // adapter through onDestroyActionMode.
                                    actionMode.finish();
                                    Toast.makeText(getActivity(), "File Rename Successfully", Toast.LENGTH_SHORT).show();
                                } else {
                                    error.setText("file already exists");
                                }
                            }
                        }
                    });
                    break;

            }

        }
    };
    /**
     * The position comes from the tag set in onBindViewHolder. Outside selection mode a click
     * opens the file; inside it toggles that file's selection.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (actionMode == null) {
                NavDirections navDirections = null;
                // Images open in the viewer with the folder id and position, so the viewer
                // resolves the file itself. Videos open the player with the file's path instead.
                if (folderType == HiderConstants.MediaType.IMAGE) {
                    ActionFolderViewActivityToImageViewer imageAction = new ActionFolderViewActivityToImageViewer(null);
                    navDirections = imageAction;
                    String type = folderType.name();
                    if (type == null) {
                        throw new IllegalArgumentException("Argument \"folder_type\" is marked as non-null but was passed a null value.");
                    }
                    imageAction.arguments.put("folder_type", type);
                    int selectedFolder = currentFolder.getId();
                    imageAction.arguments.put("selectedFolder", selectedFolder);
                    imageAction.arguments.put("selectedPosition", position);
                } else {
                    ActionFolderViewActivityToVideoPlayerActivity2 videoAction = new ActionFolderViewActivityToVideoPlayerActivity2(null);
                    navDirections = videoAction;
                    ((NavhostAct) getActivity()).skipNextOnPause();
                    String path = currentFolder.getFileModels().get(position).getPath();
                    if (path == null) {
                        throw new IllegalArgumentException("Argument \"address\" is marked as non-null but was passed a null value.");
                    }
                    videoAction.arguments.put("address", path);
                    videoAction.arguments.put("mode", "display");
                }
                Navigation.findNavController(requireView()).navigate(navDirections);
            } else {
                // Toggles membership: a selected file is removed and an unselected one is added.
                if (selectedFiles.contains(currentFolder.getFileModels().get(position))) {
                    selectedFiles.remove(currentFolder.getFileModels().get(position));
                } else {
                    selectedFiles.add(currentFolder.getFileModels().get(position));
                }
                // Rebinding just this row updates its selection overlay.
                recyclerView.getAdapter().notifyItemChanged(position);
                updateSelectionTitle();
            }
        }
    };
    /**
     * A long press starts selection mode with the pressed file selected. Inside the mode it only
     * adds files, never removes them. Returning true consumes the event so the click listener does
     * not also fire.
     */
    public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = (int) v.getTag();
            if (actionMode == null) {
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                selectedFiles.add(currentFolder.getFileModels().get(position));
            } else if (!selectedFiles.contains(currentFolder.getFileModels().get(position))) {
                selectedFiles.add(currentFolder.getFileModels().get(position));
            }
            recyclerView.getAdapter().notifyItemChanged(position);
            updateSelectionTitle();
            return true;
        }
    };
    /**
     * onResume reloads the folder only while this is 0; its other branch sets it to 1.
     */
    public int reloadPending = 0;
    /**
     * Drives selection mode. Creating the mode shows the bottom bar and hides the floating menu,
     * preparing it sets the Select All or Select None item, and destroying it resets the selection
     * and restores the floating menu.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            contextMenuCard.setVisibility(View.VISIBLE);
            actionMenu.hideMenu(true);
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_context_folder, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuItem menuItem = menu.findItem(R.id.select);
            // ArrayList.equals compares elements in order. After Select All copies the whole list,
            // the title reads Select None; a selection holding every file but picked by hand in a
            // different order still shows Select All.
            if (selectedFiles.equals(currentFolder.getFileModels())) {

                menuItem.setTitle("Select None");
                menuItem.setIcon(R.drawable.ic_select_none);

            } else {
                menuItem.setTitle("Select All");
                menuItem.setIcon(R.drawable.ic_select_all);


            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.select:
                    // The branch follows the title set by onPrepareActionMode; mode.invalidate
                    // below reruns that method so the title flips.
                    if (item.getTitle().equals("Select None")) {
                        selectedFiles.clear();
                    } else {
                        selectedFiles.clear();
                        selectedFiles.addAll(currentFolder.getFileModels());
                    }
                    updateSelectionTitle();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    mode.invalidate();

                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Every finish() call ends here, including those from rename, the task callbacks,
            // onFolderClick and onPause. Clearing actionMode lets later item clicks open files
            // again.
            actionMode = null;
            selectedFiles.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            contextMenuCard.setVisibility(View.GONE);
            actionMenu.showMenu(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound and the layout manager set before loadFolder runs, because
        // loadFolder toggles recyclerView and emptyView and the title needs currentFolder.
        View view = inflater.inflate(R.layout.folder_view_activity, container, false);


        contextMenuCard = view.findViewById(R.id.contextMenu);
        renameButton = view.findViewById(R.id.rename);
        renameButton.setOnClickListener(toolbarClickListener);
        renameIcon = view.findViewById(R.id.renameImage);
        renameLabel = view.findViewById(R.id.renameText);
        view.findViewById(R.id.move).setOnClickListener(toolbarClickListener);
        view.findViewById(R.id.unhide).setOnClickListener(toolbarClickListener);
        view.findViewById(R.id.delete).setOnClickListener(toolbarClickListener);
        // The bottom bar starts hidden and appears only when selection mode is created.
        contextMenuCard.setVisibility(View.GONE);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionMenu = view.findViewById(R.id.menu);
        actionMenu.setOnMenuToggleListener(menuToggleListener);
        cameraFab = view.findViewById(R.id.menuCamera);
        galleryFab = view.findViewById(R.id.menuGallery);
        emptyView = view.findViewById(R.id.empty);
        TextView title = view.findViewById(R.id.nomess);
        // Depends on folderType, which onCreate has already set.
        title.setText(folderType == HiderConstants.MediaType.IMAGE ? "No Images" : "No Videos");
        cameraFab.setOnClickListener(fabClickListener);
        galleryFab.setOnClickListener(fabClickListener);

        // Falls back to list display when no preference has been saved.
        viewMode = CommonUtils.getIntPref(getActivity(), "folviewtype", 1251);

        recyclerView = view.findViewById(R.id.viewPager);
        recyclerView.setHasFixedSize(true);
        updateLayoutManager();
        FileAdapter adapter = new FileAdapter();
        recyclerView.setAdapter(adapter);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
        loadFolder(folderId);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(currentFolder.getName());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index order matches the 1-based "sortby" preference
        sorterClasses = new ArrayList<>();
        sorterClasses.add(AddedAscSorter.class);
        sorterClasses.add(AddedDescSorter.class);
        sorterClasses.add(NameAscSorter.class);
        sorterClasses.add(NameDescSorter.class);
        sorterClasses.add(SizeAscSorter.class);
        sorterClasses.add(SizeDescSorter.class);
        sorterClasses.add(CreatedAscSorter.class);
        sorterClasses.add(CreatedDescSorter.class);
        // MediaType.valueOf throws IllegalArgumentException if the argument is not the exact name
        // of a constant.
        folderType = HiderConstants.MediaType.valueOf(FolderViewActivityArgs.fromBundle(getArguments()).getFolderType());
        folderId = FolderViewActivityArgs.fromBundle(getArguments()).getFolderId();
        folderRepository = new DatabaseHelper(getActivity());
    }

    /**
     * Loads the folder for the current user, mapping a VIDEO media type to the VIDEO item type and
     * any other type to IMAGE. It sorts a non-empty folder by the saved order and shows either the
     * list or the empty view. It does not notify the adapter; callers do that.
     */
    public final void loadFolder(int folder) {
        currentFolder = folderRepository.loadFolder(folder, folderType == HiderConstants.MediaType.VIDEO ? HiderConstants.HomeItemType.VIDEO : HiderConstants.HomeItemType.IMAGE, CalcxApplication.instance.getCurrentUser().getUseridString());
        if (currentFolder.getFileModels().size() > 0)
            sortFiles(sorterClasses.get(CommonUtils.getIntPref(getActivity(), "sortby", 1) - 1));
        if (currentFolder.getFileModels().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloading here picks up changes made on screens this fragment navigated to, such as files
     * added from the camera or gallery.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (reloadPending == 0) {
            // A null folder id is passed to the database as -1.
            loadFolder(currentFolder.getId() == null ? -1 : currentFolder.getId());
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            reloadPending = 1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends selection mode, so it never stays open across a pause.
        if (actionMode != null)
            actionMode.finish();
    }

    /**
     * Called by the delete and unhide tasks when they finish. It reloads the list, refreshes the
     * adapter and ends selection mode.
     */
    @Override
    public void onTaskDone() {
        loadFolder(currentFolder.getId() == null ? -1 : currentFolder.getId());
        recyclerView.getAdapter().notifyDataSetChanged();
        actionMode.finish();
    }

    /**
     * Only ends selection mode; the list is not reloaded after a failure.
     */
    @Override
    public void onTaskFailed() {
        Toast.makeText(getActivity(), "Some thing went wrong", Toast.LENGTH_SHORT).show();
        actionMode.finish();
    }

    /**
     * The request code is not used. Moves must happen before finish(), because ending selection
     * mode clears selectedFiles.
     */
    @Override
    public void onFolderClick(FoldersModel folder, int requestCode) {
        if (folder.getId() != currentFolder.getId()) {
            for (FileModel model : selectedFiles) {
                folderRepository.moveFileToFolder(model, folder);
            }
        }
        actionMode.finish();
        loadFolder(currentFolder.getId() == null ? -1 : currentFolder.getId());
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Sets the mode title to the selection count, for example "3 Item(s)" for three files. Rename
     * is enabled only when exactly one file is selected; otherwise its label and icon are tinted
     * with the disabled colour.
     */
    public final void updateSelectionTitle() {

        if (actionMode != null) {
            actionMode.setTitle(String.format("%s Item(s)", selectedFiles.size()));
            if (selectedFiles.size() == 1) {
                renameButton.setEnabled(true);
                renameLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                renameIcon.clearColorFilter();
            } else {
                renameButton.setEnabled(false);
                renameLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.disable_color_white));
                renameIcon.setColorFilter(ContextCompat.getColor(getActivity(),
                        R.color.disable_color_white), PorterDuff.Mode.DST_IN);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_folder_view, menu);
        MenuItem item = menu.findItem(R.id.viewType);
        // The icon and title show the display mode a tap will switch to: in list mode they offer
        // the grid.
        if (viewMode == 1251) {
            item.setIcon(R.drawable.ic_view_grid);
            item.setTitle("Display Grid");
        } else {
            item.setIcon(R.drawable.ic_view_list);
            item.setTitle("Display List");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.selection:
                if (currentFolder.getFileModels().size() > 0) {
                    actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                    updateSelectionTitle();
                } else {
                    Toast.makeText(getActivity(), "No File to select", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.filter:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.filter_dialog_layout, null, false);
                // Each sort option's icon carries a tag holding its 1-based number as a string,
                // for example "3". The one matching the saved order is tinted to mark it as
                // current.
                final int sortby = CommonUtils.getIntPref(getActivity(), "sortby", 1);
                ImageView curr = view.findViewWithTag(String.valueOf(sortby));
                curr.setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue_button), PorterDuff.Mode.SRC_IN);
                dialogBuilder.setView(view);
                final AlertDialog dialog = dialogBuilder.create();
                showDialog(dialog);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finds the previously highlighted icon from two levels above the tapped
                        // one, using the sortby value captured when the dialog opened.
                        ImageView prev = ((ViewGroup) v.getParent().getParent()).findViewWithTag(String.valueOf(sortby));
                        // Converts the 1-based tag to a sorter index. For example, tag "6" gives
                        // index 5, which is SizeDescSorter, and 6 is saved back.
                        int newSort = Integer.parseInt((String) v.getTag()) - 1;
                        sortFiles(sorterClasses.get(newSort));
                        CommonUtils.putIntPref(getActivity(), "sortby", newSort + 1);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        prev.clearColorFilter();
                        ((ImageView) v).setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue_button), PorterDuff.Mode.SRC_IN);
                        dismissDialog(dialog);
                    }
                };
                view.findViewById(R.id.addA).setOnClickListener(onClickListener);
                view.findViewById(R.id.addD).setOnClickListener(onClickListener);
                view.findViewById(R.id.nameA).setOnClickListener(onClickListener);
                view.findViewById(R.id.nameD).setOnClickListener(onClickListener);
                view.findViewById(R.id.sizeA).setOnClickListener(onClickListener);
                view.findViewById(R.id.sizeD).setOnClickListener(onClickListener);
                view.findViewById(R.id.createdA).setOnClickListener(onClickListener);
                view.findViewById(R.id.createdD).setOnClickListener(onClickListener);
                return true;
            case android.R.id.home:
                Navigation.findNavController(requireView()).navigateUp();
                return true;
            case R.id.viewType:
                // Flips between list and grid and saves the choice. getItemViewType reads the new
                // layout manager, so rows are rebuilt with the matching holder, and
                // invalidateOptionsMenu reruns onCreateOptionsMenu to swap the icon.
                viewMode = viewMode == 1251 ? 1261 : 1251;
                CommonUtils.putIntPref(getActivity(), "folviewtype", viewMode);
                updateLayoutManager();
                getActivity().invalidateOptionsMenu();
                return true;
            default:
                return false;
        }
    }

    /**
     * Any value other than 1261 gives a vertical list; 1261 gives a four-column grid.
     */
    public final void updateLayoutManager() {
        recyclerView.setLayoutManager(viewMode != 1261 ? new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) : new GridLayoutManager(getActivity(), 4));
    }

    /**
     * Builds the sorter through its no-argument constructor and sorts currentFolder's list in
     * place. On a reflection failure it prints the stack trace and leaves the order unchanged.
     * Callers must notify the adapter afterwards.
     */
    public final void sortFiles(Class<? extends FileSorter<FileModel>> sorterClass) {
        try {
            FileSorter<FileModel> sorter = sorterClass.newInstance();
            sorter.sort(currentFolder.getFileModels());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads currentFolder's file list at bind time instead of keeping its own copy, so it shows
     * whatever loadFolder or sortFiles last left there once notified.
     */
    public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public LayoutInflater inflater;

        public FileAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A grid view type builds a GridHolder; every other type builds a ListHolder, each
            // with the layout named here.
            if (1471 == viewType) {
                return new GridHolder(inflater.inflate(R.layout.image_view_holder, parent, false));
            } else
                return new ListHolder(inflater.inflate(R.layout.image_view_holder_grid, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            // 1471 = grid cell, 1489 = list row
            return recyclerView.getLayoutManager() instanceof GridLayoutManager ? 1471 : 1489;
        }

        /**
         * Binds each holder in a similar way: the thumbnail is loaded with Glide, the position is
         * stored as a tag for the click listeners, and the selection overlay follows
         * selectedFiles. List rows also read the file on disk for its name, size and modification
         * time.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ImageView play;
            if (holder instanceof GridHolder) {
                GridHolder IVHolder = (GridHolder) holder;
                Glide.with(IVHolder.thumbnail).load(currentFolder.getFileModels().get(position).getPath()).centerCrop().into(IVHolder.thumbnail);
                IVHolder.root.setTag(position);
                IVHolder.root.setOnClickListener(itemClickListener);
                IVHolder.root.setOnLongClickListener(itemLongClickListener);
                if (selectedFiles.contains(currentFolder.getFileModels().get(position)))
                    IVHolder.selectionOverlay.setVisibility(View.VISIBLE);
                else
                    IVHolder.selectionOverlay.setVisibility(View.GONE);
                play = IVHolder.videoPlay;
            } else {
                FileModel fileModel = currentFolder.getFileModels().get(position);
                File file = new File(fileModel.getPath());
                ListHolder listHolder = (ListHolder) holder;
                Glide.with(listHolder.thumbnail).load(fileModel.getPath()).centerCrop().into(listHolder.thumbnail);
                // Shows the file's on-disk name with ".jpg" or ".mp4" appended by folder type. For
                // example, a video stored as "abc" is shown as "abc.mp4".
                listHolder.fileName.setText(folderType == HiderConstants.MediaType.IMAGE ? file.getName() + ".jpg" : file.getName() + ".mp4");
                // File.length and File.lastModified return 0 when the file is missing, so such a
                // row shows a zero size and an epoch date.
                listHolder.sizeText.setText(Formatter.formatFileSize(getActivity(), file.length()));
                listHolder.dateText.setText(dateFormat.format(new Date(file.lastModified())));
                listHolder.root.setOnClickListener(itemClickListener);
                listHolder.root.setOnLongClickListener(itemLongClickListener);
                listHolder.root.setTag(position);
                if (selectedFiles.contains(currentFolder.getFileModels().get(position)))
                    listHolder.selectionOverlay.setVisibility(View.VISIBLE);
                else
                    listHolder.selectionOverlay.setVisibility(View.GONE);
                play = listHolder.videoPlay;
            }
            // The play badge appears on every item in a video folder and on none in an image
            // folder.
            if (folderType == HiderConstants.MediaType.VIDEO)
                play.setVisibility(View.VISIBLE);
            else
                play.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return currentFolder.getFileModels().size();
        }

    }

    /**
     * View holder for grid cells: a square root view with a thumbnail, a selection overlay and a
     * play badge.
     */
    public class GridHolder extends RecyclerView.ViewHolder {
        public ImageView videoPlay;
        public ImageView thumbnail;
        public RelativeLayoutSquare root;
        public RelativeLayout selectionOverlay;


        public GridHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            root = itemView.findViewById(R.id.root);
            selectionOverlay = itemView.findViewById(R.id.selection);
            videoPlay = itemView.findViewById(R.id.videoPlay);
        }
    }

    /**
     * View holder for list rows: it adds name, size and date text to the thumbnail, overlay and
     * play badge.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public ImageView videoPlay;
        public ImageView thumbnail;
        public LinearLayout root;
        public TextView fileName, sizeText, dateText;
        public RelativeLayout selectionOverlay;


        public ListHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            root = itemView.findViewById(R.id.root);
            fileName = itemView.findViewById(R.id.fileName);
            sizeText = itemView.findViewById(R.id.sixe);
            dateText = itemView.findViewById(R.id.createdDate);
            selectionOverlay = itemView.findViewById(R.id.selection);
            videoPlay = itemView.findViewById(R.id.videoPlay);
        }
    }
}
