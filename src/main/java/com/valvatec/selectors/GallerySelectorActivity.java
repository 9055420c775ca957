/*
 * Lets the user pick images or videos from the device media store, grouped by bucket, and then
 * either import them into a chosen vault folder or hand them back to the feedback screen. onCreate
 * reads the media type argument, loads the vault folders from the database and the media grouped
 * by bucket, and selects the first bucket. onCreateView wires up the file grid, the top sheet that
 * lists the buckets, and the hide button. The current picks live in the application-wide list from
 * CalcxApplication.instance.getFiles(), which the grid, the menu, the hide button and the import
 * all read. onResume starts hideFiles whenever the static pendingSave flag is set.
 */
package com.valvatec.selectors;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;

import androidx.navigation.Navigation;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hider.ui.BaseFragment;
import app.callbacks.FolderClickListener;
import app.callbacks.FileTaskListener;
import app.database.DatabaseHelper;
import app.gallery.directions.ActionGallerySelectorActivityToImageViewerSelection;
import app.gallery.directions.GallerySelectorActivityArgs;
import app.folders.picker.SaveToFolderFragment;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants;
import app.hider.tasks.ImportFilesTask;

import com.valvatec.R;
import com.bumptech.glide.Glide;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.selectors.model.FileEncaculate;
import com.valvatec.view.RelativeLayoutSquare;
import com.valvatec.view.TopSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements FolderClickListener. Its onFolderClick ignores the folder and code it is given and
 * re-reads the chosen folder from the preference through loadFolders.
 */
public class GallerySelectorActivity extends BaseFragment implements View.OnClickListener, FolderClickListener {

    public LinearLayout folderSelect;
    public RecyclerView contentRecycler, folderListView;
    public TextView folderNameText, srcFolderNameText;
    public ImageView openCloseIcon;
    public Button hideButton;
    /**
     * Created in onCreate before the first loadFolders call, which queries it for the current type
     * and the current user.
     */
    public DatabaseHelper foldersRepository;

    public ArrayList<FoldersModel> folders = new ArrayList<>();
    /**
     * Destination folder for ImportFilesTask and the text shown in folderNameText.
     */
    public FoldersModel selectedFolder;

    /**
     * Parsed from the "folder_type" argument in onCreate. It chooses between the image and video
     * queries, whether durations are shown, and the suffix of the "key_def_fol" preference key.
     */
    public HiderConstants.MediaType folderType;

    /**
     * Static, so it is shared by every instance. It is cleared on creation and by both import
     * callbacks, and it is checked in onResume.
     */
    public static boolean pendingSave = false;

    /**
     * Key into filesByFolder for the bucket shown in the grid; fileClickListener looks files up
     * through it.
     */
    public String currentFolderName;
    /**
     * Dimming overlay behind the top sheet. hideFiles and its import callbacks also use it as the
     * anchor for Navigation.findNavController, so they need the view to exist.
     */
    public View blurredView;


    public TopSheetBehavior<View> topSheetBehavior;

    public GallerySelectorActivity() {
        // Listener is created but never attached to any view.
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                FoldersModel folder = folders.get(index);
                selectedFolder = folder;
                CommonUtils.putStringPref(getActivity(), "key_def_fol" + folderType.name(), selectedFolder.getName());
            }
        };
    }

    /**
     * A TreeMap, so the bucket names come out in natural String order when loadMediaFiles copies
     * the key set. Upper-case names sort before lower-case ones, e.g. "Camera", "Screenshots",
     * "downloads".
     */
    public Map<String, ArrayList<FileEncaculate>> filesByFolder = new TreeMap<>();
    /**
     * Index 0 is "Recently Added" after loadMediaFiles; the other entries follow in
     * filesByFolder's key order. Folder list positions index this list directly.
     */
    public ArrayList<String> folderNames = new ArrayList<>();
    /**
     * Copy of the current bucket's list, in the same order; grid positions index it. The Select
     * All menu state compares the shared selection to it.
     */
    public ArrayList<FileEncaculate> currentFiles = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // pendingSave is static, so a flag set through any instance triggers the save here.
        if (pendingSave) {
            hideFiles();
        }
    }


    /**
     * Picks selectedFolder by the name stored under "key_def_fol" plus the type name, falling back
     * to the folder named "Default". With duplicate names the last match wins. If neither name is
     * found, selectedFolder keeps whatever it held before. It must be non-null by the time
     * updateFolderName or onSaveInstanceState runs.
     */
    public final void loadFolders() {
        folders.clear();
        // The list is cleared and refilled, so repeated calls from onCreate, onCreateView and
        // onFolderClick never duplicate entries.
        folders.addAll(foldersRepository.loadFoldersByType(folderType.name(), CalcxApplication.instance.getCurrentUser().getUseridString()));
        // The preference default is "Default", so with no stored name the first loop already looks
        // for the "Default" folder.
        String selectedName = CommonUtils.getStringPref(getActivity(), "key_def_fol" + folderType.name(), "Default");

        for (FoldersModel folder : folders) {
            if (folder.getName().equals(selectedName)) {
                selectedFolder = folder;
            }
        }

        if (selectedFolder == null) {
            for (FoldersModel folder : folders) {
                if (folder.getName().equals("Default")) {
                    selectedFolder = folder;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1524 returns "selected_files", which replaces the whole shared selection. The
        // grid is then redrawn, the folders re-read and the button count refreshed.
        if (requestCode == 1524) {
            ArrayList<FileEncaculate> selectedFiles = data.getParcelableArrayListExtra("selected_files");
            CalcxApplication.instance.getFiles().clear();
            CalcxApplication.instance.getFiles().addAll(selectedFiles);

            contentRecycler.getAdapter().notifyDataSetChanged();
            loadFolders();
            updateHideButton();
        }
    }

    /**
     * The hide button's click handler goes through this static wrapper, which only calls hideFiles
     * on the given instance.
     */
    public static void hideFilesFromButton(GallerySelectorActivity activity) {
        activity.hideFiles();
    }

    public final void hideFiles() {
        // Opened from the feedback screen: the picked files go back to it as the fragment result
        // "selected_files" instead of into the vault.
        if (Navigation.findNavController(blurredView).getPreviousBackStackEntry().getDestination().getId() == R.id.feedBackCompose) {
            Bundle result = new Bundle();
            // The copy keeps the bundle's list apart from the shared list, which clearFiles is
            // called on just below.
            result.putParcelableArrayList("selected_files", new ArrayList<>(CalcxApplication.instance.getFiles()));
            getParentFragmentManager().setFragmentResult("selected_files", result);
            pendingSave = false;
            CalcxApplication.instance.clearFiles();
            Navigation.findNavController(blurredView).navigateUp();
            return;
        }
        // Otherwise the shared selection is imported into selectedFolder. Both callbacks reset the
        // flag, clear the picks and go back; only the failure path shows a toast.
        new ImportFilesTask(new FileTaskListener() {
            @Override
            public void onTaskFailed() {
                pendingSave = false;
                CalcxApplication.instance.clearFiles();
                Navigation.findNavController(blurredView).navigateUp();
                Toast.makeText(getActivity(), "Failed to save files", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTaskDone() {
                pendingSave = false;
                CalcxApplication.instance.clearFiles();
                Navigation.findNavController(blurredView).navigateUp();
            }
        }, getActivity(), selectedFolder).execute(CalcxApplication.instance.getFiles());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        HashMap hashMap = new HashMap();
        String folderTypeArg;
        // Sets the class loader before any value is read from the bundle.
        arguments.setClassLoader(GallerySelectorActivityArgs.class.getClassLoader());
        if (arguments.containsKey("folder_type")) {
            folderTypeArg = arguments.getString("folder_type");
            if (folderTypeArg == null) {
                throw new IllegalArgumentException("Argument \"folder_type\" is marked as non-null but was passed a null value.");
            }
        } else {
            // a missing argument becomes the string "null"
            folderTypeArg = "null";
        }
        hashMap.put("folder_type", folderTypeArg);
        // Enum.valueOf throws IllegalArgumentException for a name with no matching MediaType
        // constant, and that includes the "null" fallback above.
        folderType = HiderConstants.MediaType.valueOf((String) hashMap.get("folder_type"));
        // Order matters here. The helper must exist before loadFolders, and loadMediaFiles must
        // fill folderNames before selectFolder(0) reads index 0 ("Recently Added"). Views do not
        // exist yet; onCreateView later calls refreshContent.
        foldersRepository = new DatabaseHelper(getActivity());
        loadFolders();
        loadMediaFiles();
        selectFolder(0);
        CalcxApplication.instance.clearFiles();
        pendingSave = false;
        setHasOptionsMenu(true);
    }

    /**
     * Uses the views set in onCreateView, so it only runs after them.
     */
    public void refreshContent() {
        srcFolderNameText.setText(currentFolderName);
        contentRecycler.getAdapter().notifyDataSetChanged();
        updateHideButton();
    }

    public final void updateHideButton() {
        // Example: 3 files picked in a bucket of 40 gives "HIDE(3/40)". With 0 picked the button
        // is disabled, and its click handler also guards the empty case with a toast.
        hideButton.setText(String.format("HIDE(%d/%d)", CalcxApplication.instance.getFiles().size(), currentFiles.size()));
        if (CalcxApplication.instance.getFiles().size() == 0) {
            hideButton.setEnabled(false);
        } else
            hideButton.setEnabled(true);
    }

    public final void selectFolder(int index) {
        // Switching buckets drops every pick, because the shared selection is cleared along with
        // the grid list. Every name in folderNames has a list in filesByFolder.
        currentFolderName = folderNames.get(index);
        CalcxApplication.instance.getFiles().clear();
        currentFiles.clear();
        currentFiles.addAll(filesByFolder.get(currentFolderName));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // no menu while the folder sheet is expanded (state 3)
        if (topSheetBehavior.getState() != STATE_EXPANDED) {
            inflater.inflate(R.menu.select_file, menu);
            MenuItem selectAllMenu = menu.findItem(R.id.selectAll);
            // List.equals compares element by element in order. After Select All copies
            // currentFiles in grid order the lists match and the menu item offers "Select None".
            if (CalcxApplication.instance.getFiles().equals(currentFiles)) {
                selectAllMenu.setIcon(R.drawable.ic_select_none);
                selectAllMenu.setTitle("Select None");
            } else {
                selectAllMenu.setIcon(R.drawable.ic_select_all);
                selectAllMenu.setTitle("Select All");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Navigation.findNavController(requireView()).navigateUp();
                return true;

            case R.id.selectAll: {
                // The branch goes by the title set in onCreateOptionsMenu. invalidateOptionsMenu
                // below rebuilds the menu, so the title flips after each tap.
                if (item.getTitle().equals("Select All")) {
                    CalcxApplication.instance.getFiles().clear();
                    CalcxApplication.instance.getFiles().addAll(currentFiles);
                } else {
                    CalcxApplication.instance.getFiles().clear();
                }
                contentRecycler.getAdapter().notifyDataSetChanged();
                getActivity().invalidateOptionsMenu();
                updateHideButton();
                return true;
            }

            default:
                return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before loadFolders and updateFolderName run, because
        // updateFolderName writes into folderNameText.
        View view = inflater.inflate(R.layout.galley_file_selector, container, false);
        hideButton = view.findViewById(R.id.hideButton);
        blurredView = view.findViewById(R.id.blured);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalcxApplication.instance.getFiles().size() > 0) {
                    hideFilesFromButton(GallerySelectorActivity.this);
                } else {
                    Toast.makeText(getActivity(), "Please select at least one File", Toast.LENGTH_LONG).show();
                }
            }
        });

        Toolbar actionBarToolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(actionBarToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).setTitle("");
        folderNameText = view.findViewById(R.id.folderName);
        srcFolderNameText = view.findViewById(R.id.srcFolderName);
        view.findViewById(R.id.srcParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle between expanded (3) and collapsed (4)
                topSheetBehavior.setState((topSheetBehavior.getState() == STATE_EXPANDED ? STATE_COLLAPSED : STATE_EXPANDED));
            }
        });
        // The folder may have been chosen on the preview meanwhile (saved under "key_def_fol").
        loadFolders();
        // Needs a non-null selectedFolder from the loadFolders call just above.
        updateFolderName();
        openCloseIcon = view.findViewById(R.id.openClose);
        contentRecycler = view.findViewById(R.id.content);
        // The grid shows 4 files per row.
        contentRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        contentRecycler.setHasFixedSize(true);

        contentRecycler.setAdapter(new FileGridAdapter());

        folderSelect = view.findViewById(R.id.folderSelect);
        folderSelect.setOnClickListener(this);
        View top = view.findViewById(R.id.top_sheet);
        final ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // The top sheet must be a direct child of a CoordinatorLayout and carry a
        // TopSheetBehavior; otherwise view creation throws.
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
        if (behavior instanceof TopSheetBehavior) {
            topSheetBehavior = (TopSheetBehavior) behavior;
        } else {
            throw new IllegalArgumentException("The view is not associated with TopSheetBehavior");
        }
        topSheetBehavior.addCallback(new TopSheetBehavior.SlideCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset, Boolean statusFixedOpen) {
                // updateSheetState hides the overlay when the sheet collapses, so it is made
                // visible again as soon as sliding starts.
                if (blurredView.getVisibility() == View.GONE) {
                    blurredView.setVisibility(View.VISIBLE);
                }
                int baseColor = 0;
                float alpha = slideOffset * 150; //only change transparency of the base color
                // The alpha byte follows the slide over a black base. Example: slideOffset 0.5
                // gives alpha 75, so the color is 0x4B000000; fully open gives 150 (0x96).
                int transparency = (((int) (alpha) & 0xff) << 24) | (baseColor & 0x00ffffff);
                blurredView.setBackgroundColor(transparency);
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                updateSheetState(newState);
            }
        });


        // The bucket list inside the top sheet, one row per folderNames entry.
        folderListView = view.findViewById(R.id.folderListsrc);
        folderListView.setHasFixedSize(true);
        folderListView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        folderListView.setAdapter(new FolderAdapter());

        // Runs last, once the adapter and the source label exist, to show the bucket chosen in
        // onCreate.
        refreshContent();
        return view;
    }

    public void loadMediaFiles() {
        folderNames.clear();
        filesByFolder.clear();
        ArrayList<FileEncaculate> allFiles = new ArrayList<>();

        // URI, projection and sort order all follow folderType. Only the video projection includes
        // DURATION.
        Uri imageUri = folderType == HiderConstants.MediaType.IMAGE ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] imageProjection = folderType == HiderConstants.MediaType.IMAGE ? new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME} : new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        String imageOrder = folderType == HiderConstants.MediaType.IMAGE ? MediaStore.Images.Media.DATE_TAKEN + " DESC" : MediaStore.Video.Media.DATE_TAKEN + " DESC";
        // The first query passes no sort order. Only the internal-storage fallback below sorts by
        // date taken, newest first.
        Cursor imageCursor = getActivity().getContentResolver().query(imageUri, imageProjection, null, null, null);


        if (imageCursor == null) {
            imageCursor = getActivity().getContentResolver().query(folderType == HiderConstants.MediaType.IMAGE ? MediaStore.Images.Media.INTERNAL_CONTENT_URI : MediaStore.Video.Media.INTERNAL_CONTENT_URI, imageProjection, null, null, imageOrder);

        }
        // With no cursor only an empty "Recently Added" is listed.
        if (imageCursor == null)
            { folderNames.add("Recently Added"); filesByFolder.put("Recently Added", allFiles); return; }
        // MediaStore's Images and Video DATA constants both come from MediaColumns.DATA, so one
        // index serves both types.
        int imageColumnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Projection slot 1 holds the bucket display name for both types.
        int folderColumnIndex = imageCursor.getColumnIndexOrThrow(imageProjection[1]);
        while (imageCursor.moveToNext()) {
            FileEncaculate file;
            if (folderType == HiderConstants.MediaType.IMAGE) {
                file = new FileEncaculate(imageCursor.getString(imageColumnIndex));
            } else {
                int durationColumn = imageCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                file = new FileEncaculate(imageCursor.getLong(durationColumn), imageCursor.getString(imageColumnIndex));
            }
            String folderName = imageCursor.getString(folderColumnIndex);
            // Rows without a bucket name are left out of every list, including "Recently Added".
            if (folderName != null) {
                // Each file is prepended, so every list ends up in reverse cursor order. Example:
                // rows a, b, c in one bucket give [c, b, a].
                allFiles.add(0, file);
                if (filesByFolder.get(folderName) == null) {
                    ArrayList<FileEncaculate> encaculates = new ArrayList<>();
                    encaculates.add(file);
                    filesByFolder.put(folderName, encaculates);
                } else
                    filesByFolder.get(folderName).add(0, file);
            }
        }
        imageCursor.close();

        folderNames.clear();
        // The keys are copied before "Recently Added" is put into the map. It is then inserted at
        // index 0 by hand, so it heads the list instead of taking its sorted place.
        folderNames.addAll(filesByFolder.keySet());
        folderNames.add(0, "Recently Added");
        filesByFolder.put("Recently Added", allFiles);
    }

    public void updateFolderName() {
        folderNameText.setText(selectedFolder.getName());
    }

    @Override
    public void onFolderClick(FoldersModel folder, int requestCode) {
        loadFolders();
        updateFolderName();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView folderNameView;
        public TextView fileCountView;
        public View parentView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            folderNameView = itemView.findViewById(R.id.folderName);
            fileCountView = itemView.findViewById(R.id.fileCount);
            parentView = itemView.findViewById(R.id.parent);
        }
    }

    public View.OnClickListener folderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the adapter position set in onBindViewHolder. The chosen bucket is loaded
            // into the grid, then the sheet is closed.
            int index = (int) v.getTag();
            selectFolder(index);
            refreshContent();
            topSheetBehavior.setState(STATE_COLLAPSED);
        }
    };

    public class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {

        public LayoutInflater inflater;

        FolderAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.folder_view_holder_src, parent, false);
            return new FolderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            // Position maps to folderNames, and the row shows that bucket's file count.
            String folderName = folderNames.get(position);
            ArrayList<FileEncaculate> files = filesByFolder.get(folderName);
            holder.fileCountView.setText(String.valueOf(files.size()));
            holder.folderNameView.setText(folderName);
            holder.parentView.setTag(position);
            holder.parentView.setOnClickListener(folderClickListener);

            // The icon is the bucket's first list entry, which is the last row read for it, and it
            // is loaded only when the bucket has files.
            if (!files.isEmpty()) {
                Glide.with(holder.iconView).load(files.get(0).getFilePath()).centerCrop().into(holder.iconView);
            }

        }

        @Override
        public int getItemCount() {
            return folderNames.size();
        }
    }

    public View.OnClickListener fileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            // The tag is the grid position. Tapping toggles that file in the shared selection, and
            // only that cell is redrawn.
            FileEncaculate file = filesByFolder.get(currentFolderName).get(index);

            if (CalcxApplication.instance.getFiles().contains(file)) {
                CalcxApplication.instance.getFiles().remove(file);
            } else {
                CalcxApplication.instance.getFiles().add(filesByFolder.get(currentFolderName).get(index));
            }
            contentRecycler.getAdapter().notifyItemChanged(index);
            updateHideButton();
        }
    };

    public View.OnClickListener sheetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Attached to the overlay once the sheet expands; tapping it collapses the sheet.
            if (topSheetBehavior.getState() == STATE_EXPANDED) {
                topSheetBehavior.setState(STATE_COLLAPSED);
            }
        }
    };

    public View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            // Opens the viewer at the tapped position, passing the media type and the whole
            // current bucket as an array.
            ActionGallerySelectorActivityToImageViewerSelection action = new ActionGallerySelectorActivityToImageViewerSelection(null);

            String folderTypeName = folderType.name();
            if (folderTypeName == null) {
                throw new IllegalArgumentException("Argument \"folder_type\" is marked as non-null but was passed a null value.");
            }
            action.arguments.put("folder_type", folderTypeName);
            action.arguments.put("selectedPosition", index);
            FileEncaculate[] selectedFiles = currentFiles.toArray(new FileEncaculate[currentFiles.size()]);
            action.arguments.put("selectdFolderList", selectedFiles);
            Navigation.findNavController(requireView()).navigate(action);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the destination folder's name under "selectedFilde"; selectedFolder must be
        // non-null here.
        outState.putString("selectedFilde", selectedFolder.getName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.folderSelect) {
            // Opens the folder picker as a child bottom sheet with request code 1254 and the
            // current media type.
            SaveToFolderFragment bottomSheet = SaveToFolderFragment.newInstance(1254, folderType);
            bottomSheet.show(getChildFragmentManager(), "SelectFolderBottomSheet");
        }
    }

    public final void updateSheetState(int state) {
        // When collapsed, the overlay is hidden so it stops covering the grid. When expanded, it
        // gets the tap-to-collapse listener.
        if (state == STATE_COLLAPSED) {
            blurredView.setVisibility(View.GONE);
        } else if (state == STATE_EXPANDED) {
            blurredView.setOnClickListener(sheetClickListener);
        }
    }


    public class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView, expandButton;
        public RelativeLayout selectedOverlay;
        public RelativeLayoutSquare parentLayout;
        public TextView durationText;

        public FileViewHolder(View itemView) {
            super(itemView);
            expandButton = itemView.findViewById(R.id.expand);
            imageView = itemView.findViewById(R.id.image);
            selectedOverlay = itemView.findViewById(R.id.selected);
            parentLayout = itemView.findViewById(R.id.parent);
            durationText = itemView.findViewById(R.id.duration);
        }
    }

    public class FileGridAdapter extends RecyclerView.Adapter<FileViewHolder> {

        public LayoutInflater inflater;

        FileGridAdapter() {
            super();
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.content_view_holder, parent, false);
            return new FileViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            // Each cell loads its file through Glide and shows the overlay when the file is in the
            // shared selection. Both the cell and the expand button carry the position as their
            // tag for the click listeners.
            Glide.with(holder.imageView).load(currentFiles.get(position).getFilePath()).into(holder.imageView);
            if (CalcxApplication.instance.getFiles().contains(currentFiles.get(position))) {
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            } else
                holder.selectedOverlay.setVisibility(View.GONE);
            holder.parentLayout.setTag(position);
            holder.parentLayout.setOnClickListener(fileClickListener);
            holder.expandButton.setTag(position);
            holder.expandButton.setOnClickListener(editClickListener);
            // Durations are shown only for videos, where the constructor received the DURATION
            // column, formatted through CommonUtils.
            if (folderType == HiderConstants.MediaType.IMAGE) {
                holder.durationText.setVisibility(View.GONE);
            } else {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setText(CommonUtils.formatHoursMinutesSeconds(currentFiles.get(position).getDuration()));
            }

        }

        @Override
        public int getItemCount() {
            // The grid always mirrors currentFiles, so a change to that list needs an adapter
            // notify, as refreshContent does.
            return currentFiles.size();
        }
    }
}
