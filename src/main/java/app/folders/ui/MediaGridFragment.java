/*
 * Shows the current user's hidden files of one media type in a four-column grid and lets the user
 * select them and act on them. onCreate reads the type and opens the DatabaseHelper, and
 * onCreateView builds the grid and a bottom action bar. A long press starts an action mode, and
 * while it is active a tap toggles a file in selectedItems; with no action mode, a tap opens the
 * file in the image viewer or the video player. The bar's buttons delete, unhide, rename or move
 * the selection, and each path ends by finishing the action mode, which clears the selection. The
 * items and selectedItems lists are shared by the adapter, the listeners and the task callbacks,
 * and adapter positions index into items.
 */
package app.folders.ui;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.appcompat.view.ActionMode;
import androidx.navigation.NavDirections;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FolderClickListener;
import app.callbacks.GalleryPageListener;
import app.callbacks.FileTaskListener;
import app.database.DatabaseHelper;
import app.folders.picker.FolderPickerFragment;
import app.hider.tasks.DeleteFilesTask;
import app.hider.tasks.HiderConstants;
import app.hider.tasks.UnlockFilesTask;
import app.gallery.ActionGalleryFragmentToImageViewer;
import app.gallery.ActionGalleryFragmentToVideoPlayerActivity2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.valvatec.NavhostAct;
import com.valvatec.R;
import com.valvatec.database.models.FileModel;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.view.RelativeLayoutSquare;

import java.util.ArrayList;

/**
 * Receives results from the delete and unlock tasks through onTaskDone and onTaskFailed, and
 * receives folder choices through onFolderClick. The fields are public and are read directly by
 * the inner adapter, the listeners and the static helper.
 */
public class MediaGridFragment extends Fragment implements FileTaskListener, FolderClickListener {
    /**
     * Set once in onCreate. It decides which files loadItems fetches, whether the play icon is
     * shown, and whether a tap opens the image viewer or the video player.
     */
    public HiderConstants.MediaType folderType;
    public DatabaseHelper repository;
    /**
     * Refilled in place by loadItems, so the adapter and listeners keep working on the same list
     * object after onCreate.
     */
    public ArrayList<FileModel> items = new ArrayList<>();
    /**
     * A subset of items that is matched with contains and remove, so it depends on FileModel
     * equality. It is passed as is to the delete and unlock tasks.
     */
    public ArrayList<FileModel> selectedItems = new ArrayList<>();
    /**
     * Non-null only while selection mode is active. It is set by the long-click listener and reset
     * to null in onDestroyActionMode; the tap listener tests it to choose between toggling and
     * opening.
     */
    public ActionMode actionMode;
    /**
     * Holds the dialog last shown through showDialog, so that onPause can dismiss it.
     */
    public AlertDialog dialog;
    public RelativeLayout emptyView;
    public RecyclerView recyclerView;
    /**
     * Bottom bar that is visible only while the action mode is active. Its rename views are
     * restyled by updateActionModeTitle.
     */
    public CardView contextMenu;
    public TextView renameText;
    public ImageView renameImage;
    public LinearLayout renameButton;
    /**
     * Parent fragment that is told when selection mode starts and ends and when files have
     * changed.
     */
    public GalleryPageListener host;

    // Shows the selection count; rename is only enabled for a single selected file
    public static void updateActionModeTitle(MediaGridFragment fragment) {
        if (fragment.actionMode != null) {
            // With three files selected, the title reads "3 Item(s)" and the else branch greys out
            // the rename text and icon.
            fragment.actionMode.setTitle(String.format("%s Item(s)", fragment.selectedItems.size()));
            if (fragment.selectedItems.size() == 1) {
                fragment.renameButton.setEnabled(true);
                fragment.renameText.setTextColor(androidx.core.content.ContextCompat.getColor(fragment.getActivity(), R.color.white));
                fragment.renameImage.clearColorFilter();
            } else {
                fragment.renameButton.setEnabled(false);
                fragment.renameText.setTextColor(androidx.core.content.ContextCompat.getColor(fragment.getActivity(), R.color.disable_color_white));
                fragment.renameImage.setColorFilter(androidx.core.content.ContextCompat.getColor(fragment.getActivity(), R.color.disable_color_white), PorterDuff.Mode.SRC_IN);
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen drops any open dialog and ends selection mode. Finishing the mode
        // runs onDestroyActionMode, which empties selectedItems.
        dismissDialog(dialog);
        if (actionMode != null) {
            actionMode.finish();
        }
    }
    /**
     * The tag read here is the adapter position stored in onBindViewHolder. Returning true
     * consumes the press, so the tap listener does not also toggle the same file.
     */
    public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
            int pos = (int) v.getTag();
            if (actionMode == null) {
                // Starting the mode calls onCreateActionMode, which notifies the host and shows
                // the bottom bar.
                actionMode = ((androidx.appcompat.app.AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
            }
            // Adds the file only if it is absent, so repeated long presses on one cell never
            // duplicate it in the selection.
            if (!selectedItems.contains(items.get(pos))) selectedItems.add(items.get(pos));
            // Only the pressed cell is rebound, which is enough to show its selection overlay.
            recyclerView.getAdapter().notifyItemChanged(pos);
            updateActionModeTitle(MediaGridFragment.this);
            return true;
        }
    };
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            int pos = (int) v.getTag();
            if (actionMode != null) {
                if (selectedItems.contains(items.get(pos))) {
                    selectedItems.remove(items.get(pos));
                } else {
                    selectedItems.add(items.get(pos));
                }
                updateActionModeTitle(MediaGridFragment.this);
                // invalidate runs onPrepareActionMode again, so the Select All / Select None item
                // follows the new count.
                actionMode.invalidate();
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {


                // Images open the viewer with the folder type, -2 as selectedFolder and the tapped
                // position. Every other type opens the player with the file's path and mode
                // "display".
                NavDirections navGallery;
                if (folderType == HiderConstants.MediaType.IMAGE) {
                    ActionGalleryFragmentToImageViewer toImageViewer = new ActionGalleryFragmentToImageViewer(null);
                    navGallery = toImageViewer;
                    String folderTypeName = folderType.name();
                    if (folderTypeName == null) {
                        throw new IllegalArgumentException("Argument \"folder_type\" is marked as non-null but was passed a null value.");
                    }
                    toImageViewer.arguments.put("folder_type", folderTypeName);
                    toImageViewer.arguments.put("selectedFolder", -2);
                    toImageViewer.arguments.put("selectedPosition", pos);

                } else {
                    ActionGalleryFragmentToVideoPlayerActivity2 toVideoPlayer = new ActionGalleryFragmentToVideoPlayerActivity2(null);
                    navGallery = toVideoPlayer;
                    NavhostAct navhostAct = (NavhostAct)getActivity();
                    // show player activity
                    navhostAct.skipNextOnPause();
                    String path = items.get(pos).getPath();
                    if (path == null) {
                        throw new IllegalArgumentException("Argument \"address\" is marked as non-null but was passed a null value.");
                    }
                    toVideoPlayer.arguments.put("address", path);
                    toVideoPlayer.arguments.put("mode", "display");
                }

                // Navigation uses the NavController that owns this fragment's view.
                Navigation.findNavController(requireView()).navigate(navGallery);
            }
        }
    };

    /**
     * Holds the views of one square grid cell. The root view receives the tap and long-press
     * listeners and carries the position tag.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayoutSquare root;
        public ImageView thumbnail, videoPlayIcon;
        public RelativeLayout selectionOverlay;

        public MediaViewHolder(View v) {
            super(v);
            this.thumbnail = (ImageView) v.findViewById(R.id.image);
            this.root = (RelativeLayoutSquare) v.findViewById(R.id.root);
            selectionOverlay = (RelativeLayout) v.findViewById(R.id.selection);
            videoPlayIcon = (ImageView) v.findViewById(R.id.videoPlay);
        }
    }

    /**
     * Accepts null or a dialog that is already hidden. It clears the field whichever dialog is
     * passed in, so a later onPause has nothing left to dismiss.
     */
    public void dismissDialog(final AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        this.dialog = null;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Raw adapter with a single view type. Every holder it creates is a MediaViewHolder, which
     * onBindViewHolder relies on when it casts.
     */
    public class MediaGridAdapter extends RecyclerView.Adapter {
        public LayoutInflater inflater;

        public MediaGridAdapter() {
            // Built in onCreateView, while the fragment is attached to its activity.
            this.inflater = LayoutInflater.from(MediaGridFragment.this.getActivity());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MediaViewHolder(inflater.inflate(R.layout.image_view_holder, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final MediaViewHolder holder = (MediaViewHolder) viewHolder;
            ((RequestBuilder) Glide.with(holder.thumbnail).load(items.get(position).getPath()).centerCrop()).into(holder.thumbnail);
            // All cells share the two listener instances, which tell cells apart only by the tag
            // set at the end of this method.
            holder.root.setOnClickListener(itemClickListener);
            holder.root.setOnLongClickListener(itemLongClickListener);
            // Holders are recycled, so the overlay must be set on every bind, both shown and
            // hidden.
            if (selectedItems.contains(items.get(position))) {
                holder.selectionOverlay.setVisibility(View.VISIBLE);
            } else {
                holder.selectionOverlay.setVisibility(View.GONE);
            }
            if (folderType == HiderConstants.MediaType.VIDEO) {
                holder.videoPlayIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoPlayIcon.setVisibility(View.GONE);
            }
            // The tag is the position at bind time. The notifyDataSetChanged calls after each list
            // change rebind the cells and refresh these tags.
            holder.root.setTag(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Loads and notifies again after onCreateView, so the grid reflects the database once the view
     * exists.
     */
    @Override public void onViewCreated(View ren, Bundle sv) {
        refresh();
    }

    /**
     * Drives selection mode: it shows and hides the bottom bar, manages the Select All / Select
     * None toggle and clears the selection when the mode ends.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            host.onSelectionModeStarted();
            contextMenu.setVisibility(View.VISIBLE);
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_context_folder, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuItem item = menu.findItem(R.id.select);
            // With 5 of 5 files selected the item becomes Select None; with 4 of 5 it reads Select
            // All.
            if (selectedItems.size() == items.size()) {
                item.setTitle("Select None");
                item.setIcon(R.drawable.ic_select_none);
            } else {
                item.setTitle("Select All");
                item.setIcon(R.drawable.ic_select_all);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.select) {
                // The branch is chosen by the title string set in onPrepareActionMode, so the two
                // literals must stay identical.
                if (item.getTitle().equals("Select None")) {
                    selectedItems.clear();
                } else {
                    selectedItems.clear();
                    selectedItems.addAll(items);
                }
                updateActionModeTitle(MediaGridFragment.this);
                recyclerView.getAdapter().notifyDataSetChanged();
                actionMode.invalidate();
                return true;
            }
            // Any other menu id is left unhandled.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            host.onSelectionModeEnded();
            selectedItems.clear();
            actionMode = null;
            contextMenu.setVisibility(View.GONE);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Dispatches the bottom-bar buttons by view id. onCreateView attaches this listener to the
     * rename, move, unhide and delete buttons.
     */
    public View.OnClickListener optionsClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete:
                    if (selectedItems.size() > 0) {
                        // The delete dialog lets the user choose between deleting and unhiding the
                        // selection.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        View deleteAlert = LayoutInflater.from(getActivity()).inflate(R.layout.delete_view, null, false);
                        builder.setView(deleteAlert);
                        final AlertDialog alertDialog = builder.create();
                        TextView cancel = (TextView) deleteAlert.findViewById(R.id.cancelAlert);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog(alertDialog);
                                // Cancel also ends selection mode, not only the dialog.
                                actionMode.finish();
                            }
                        });
                        final RadioButton delete = (RadioButton) deleteAlert.findViewById(R.id.radioDelete);
                        final RadioButton unhide = (RadioButton) deleteAlert.findViewById(R.id.radioUnhide);
                        final TextView done = (TextView) deleteAlert.findViewById(R.id.done);
                        done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chosen task works on selectedItems, and its outcome returns
                                // through onTaskDone or onTaskFailed.
                                dismissDialog(alertDialog);
                                if (delete.isChecked()) {
                                    new DeleteFilesTask(MediaGridFragment.this, getActivity(), selectedItems).execute();
                                } else {
                                    new UnlockFilesTask(MediaGridFragment.this, getActivity(), selectedItems).execute();
                                }
                            }
                        });
                        // Unhide is checked before the listeners are attached, so no listener runs
                        // here and the Done button keeps its layout text.
                        unhide.setChecked(true);
                        // The two listeners keep the radio buttons mutually exclusive and relabel
                        // Done to match the chosen action.
                        delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    unhide.setChecked(false);
                                    done.setText("Delete");
                                }
                            }
                        });
                        unhide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    delete.setChecked(false);
                                    done.setText("Unhide");
                                }
                            }
                        });
                        showDialog(alertDialog);
                    } else {
                        Toast.makeText(getActivity(), "Please Select at least one file", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.unhide:
                    if (selectedItems.size() > 0) {
                        // Here the unlock task runs at once, with no confirmation dialog.
                        new UnlockFilesTask(MediaGridFragment.this, getActivity(), selectedItems).execute();
                    } else {
                        Toast.makeText(getActivity(), "Please Select at least one file", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.rename:
                    // Takes the first selected file; updateActionModeTitle enables this button
                    // only when exactly one file is selected.
                    final FileModel file = selectedItems.get(0);
                    View rename = LayoutInflater.from(getActivity()).inflate(R.layout.new_folder_layout, null, false);
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setView(rename);
                    // The dialog closes only through Cancel or a successful submit.
                    builder1.setCancelable(false);
                    final AlertDialog alertDialog = builder1.create();
                    showDialog(alertDialog);
                    TextView title = (TextView) rename.findViewById(R.id.title);
                    title.setText("Rename File");
                    final EditText fileName = (EditText) rename.findViewById(R.id.name);
                    fileName.setText(file.getName());
                    // The whole name is preselected so that typing replaces it.
                    fileName.setSelection(0, file.getName().length());
                    final TextView error = (TextView) rename.findViewById(R.id.error);
                    TextView cancel1 = (TextView) rename.findViewById(R.id.cancel);
                    TextView submit = (TextView) rename.findViewById(R.id.submit);
                    cancel1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog(alertDialog);
                        }
                    });
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String newName = fileName.getText().toString();
                            // The name needs at least one character, and only letters, digits,
                            // hyphen, underscore and dot are allowed: "clip_01.mp4" passes, while
                            // "my clip.mp4" and an empty field fail.
                            if(newName.matches("[-_.A-Za-z0-9]+")) {
                                // The name only has to be unique within the file's folder for the
                                // current user. A NULL folder id (the "Default" folder) is looked
                                // up as -1.
                                if (!repository.fileExists(newName, file.getFolder_id() == null ? -1 : Integer.parseInt(file.getFolder_id()), CalcxApplication.instance.getCurrentUser().getUseridString())) {
                                    // The database is updated first and then the in-memory model.
                                    // Finishing the mode clears selectedItems, but file is still
                                    // held locally.
                                    repository.renameFile(file, newName);
                                    file.setName(newName);
                                    dismissDialog(alertDialog);
                                    actionMode.finish();
                                    Toast.makeText(getActivity(), "File Rename Successfully", Toast.LENGTH_SHORT).show();
                                    loadItems();
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                } else {
                                    error.setText("file already exists");
                                }
                            }
                            else {
                                error.setText("Please enter a valid file Name");
                            }
                        }
                    });
                    break;
                case R.id.move:
                    if (selectedItems.size() > 0) {
                        // Request code 4141 is what onFolderClick checks before moving the
                        // selection.
                        FolderPickerFragment folders = FolderPickerFragment.newInstance(-2, 4141,folderType);
                        // The picker is shown as a child bottom sheet under this tag.
                        folders.show(getChildFragmentManager(), "SelectFolderBottomSheet");
                    } else {
                        Toast.makeText(getActivity(), "Please Select at least one file", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Replaces items with the repository's files of folderType for the current user. It does not
     * notify the adapter, so callers must do that. When nothing is found, it hides the grid and
     * shows the empty view.
     */
    public final void loadItems() {
        items.clear();
        items.addAll(repository.loadFilesByFolderType(folderType, CalcxApplication.instance.getCurrentUser().getUseridString()));
        if (items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        loadItems();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * After a failed task the list is reloaded from the database and selection mode ends.
     */
    @Override public void onTaskFailed() {
        loadItems();
        recyclerView.getAdapter().notifyDataSetChanged();
        actionMode.finish();
    }

    /**
     * The move loop must run before actionMode.finish(), because onDestroyActionMode empties
     * selectedItems. Any other request code moves nothing but still ends the mode and reloads.
     */
    public void onFolderClick(FoldersModel folder, int request) {
        if(request == 4141) {
            for (FileModel f : selectedItems) {
                repository.moveFileToFolder(f, folder);
            }
        }
        actionMode.finish();
        this.loadItems();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup vg, Bundle sv) {
        // Builds the views, attaches the bottom-bar buttons to optionsClickListener and sets up
        // the grid and its adapter.
        View v = lf.inflate(R.layout.all_photos, vg, false);


        contextMenu = v.findViewById(R.id.contextMenu);
        renameButton = v.findViewById(R.id.rename);
        renameButton.setOnClickListener(optionsClickListener);
        renameImage = v.findViewById(R.id.renameImage);
        renameText = v.findViewById(R.id.renameText);
        v.findViewById(R.id.move).setOnClickListener(optionsClickListener);
        v.findViewById(R.id.unhide).setOnClickListener(optionsClickListener);
        v.findViewById(R.id.delete).setOnClickListener(optionsClickListener);
        // The bar stays hidden until onCreateActionMode shows it.
        contextMenu.setVisibility(View.GONE);
        emptyView = (RelativeLayout) v.findViewById(R.id.empty);
        ((TextView) v.findViewById(R.id.nomess)).setText(folderType == HiderConstants.MediaType.IMAGE ? "No Images" : "No Videos");
        recyclerView = (RecyclerView) v.findViewById(R.id.imageRecycler);
        recyclerView.setHasFixedSize(true);
        // Four columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setAdapter(new MediaGridAdapter());
        // Items are loaded before the view is returned; onViewCreated loads them again and
        // notifies the adapter.
        loadItems();

        return v;
    }

    @Override public void onCreate(Bundle sv) {
        super.onCreate(sv);
        // A fresh list is created on each create. Later reloads then refill this object in place.
        this.items = new ArrayList<>();
        repository = new DatabaseHelper(getActivity());

        String folderTypeStr = getArguments().getString("afrsss");
        // Enum.valueOf throws IllegalArgumentException when the "afrsss" argument is not the name
        // of a MediaType constant.
        folderType = HiderConstants.MediaType.valueOf(folderTypeStr);
        // The parent must implement GalleryPageListener, or this cast throws.
        host = (GalleryPageListener) getParentFragment();
    }

    /**
     * Remembers the dialog it shows, so that onPause or dismissDialog can close it.
     */
    public void showDialog(final AlertDialog dialog) {
        dialog.show();
        this.dialog = dialog;
    }

    @Override public void onTaskDone() {
        // A finished task notifies the host before the mode is closed, and closing is skipped
        // when no mode is active.
        host.onFilesChanged();
        if (actionMode != null) {
            actionMode.finish();
        }
    }
}
