/*
 * Pages full-screen through the hidden files of one folder, or of every folder of one media type,
 * with one PlainImageViewerFragment per file, a details panel, and buttons to share, move, unhide
 * or delete the current file. onCreate reads the arguments and fills fileModels through
 * reloadFiles, and onCreateView builds the pager over that same list. fileModels is the shared
 * state: the pager adapter, showDetails and each action index it by the pager's current item.
 * After a move, or when a delete or unhide task reports done, the list is refilled in place and
 * the adapter rebuilds every page.
 */
package com.valvatec.hider.viewers;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.support.navigation.args.ArgsHelper;
import app.callbacks.FolderClickListener;
import app.callbacks.FileTaskListener;
import app.callbacks.VisibilityListener;
import app.database.DatabaseHelper;
import app.folders.picker.FolderPickerFragment;
import app.folders.picker.PlainImageViewerFragment;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.DeleteFilesTask;
import app.hider.tasks.HiderConstants;
import app.hider.tasks.UnlockFilesTask;
import app.hider.ui.BaseFragment;
import app.args.ImageViewerArgs;
import app.sorting.AddedAscSorter;
import app.sorting.AddedDescSorter;
import app.sorting.CreatedAscSorter;
import app.sorting.CreatedDescSorter;
import app.sorting.FileSorter;
import app.sorting.NameAscSorter;
import app.sorting.NameDescSorter;
import app.sorting.SizeAscSorter;
import app.sorting.SizeDescSorter;

import com.valvatec.R;
import com.valvatec.database.models.FileModel;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.view.ActiveTouchPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ImageViewer extends BaseFragment
        implements VisibilityListener, FolderClickListener, FileTaskListener  {
    /**
     * Uses the default locale and formats each file's last-modified time in showDetails.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * selectedFolder is -1 when the argument is absent, and -2 loads every file of folderType
     * instead of one folder; selectedPosition is the page shown first.
     */
    public int selectedFolder, selectedPosition;
    public HiderConstants.MediaType folderType;
    public ActiveTouchPager viewPager;

    /**
     * Cleared and refilled in place by reloadFiles, so the adapter and the actions always read the
     * current contents.
     */
    public ArrayList<FileModel> fileModels;
    /**
     * Order matters: the "sortby" preference minus one indexes this list, so 1 picks
     * AddedAscSorter and 8 picks CreatedDescSorter.
     */
    public ArrayList<Class<? extends FileSorter<FileModel>>> sorterClasses;

    public DatabaseHelper database;
    public TextView nameView, pathView, sizeView, dimsView, createdView;
    public RelativeLayout detailsLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sorterClasses = new ArrayList<>();
        sorterClasses.add(AddedAscSorter.class);
        sorterClasses.add(AddedDescSorter.class);
        sorterClasses.add(NameAscSorter.class);
        sorterClasses.add(NameDescSorter.class);
        sorterClasses.add(SizeAscSorter.class);
        sorterClasses.add(SizeDescSorter.class);
        sorterClasses.add(CreatedAscSorter.class);
        sorterClasses.add(CreatedDescSorter.class);
        database = new DatabaseHelper(getActivity());
        setHasOptionsMenu(true);

        // Arguments must be set; with none, the containsKey calls below fail on null.
        Bundle arguments = getArguments();
        HashMap<String, Object> argsMap = new HashMap<>();
        argsMap.put("selectedPosition",
                ArgsHelper.hasArgument(ImageViewerArgs.class, arguments, "selectedPosition") ? arguments.getInt("selectedPosition") : 0);
        argsMap.put("selectedFolder", arguments.containsKey("selectedFolder") ? arguments.getInt("selectedFolder") : -1);
        String folderTypeArg;
        // When "folder_type" is absent the literal string "null" is used, which valueOf accepts
        // only if MediaType has a constant with exactly that name; otherwise valueOf throws
        // IllegalArgumentException.
        if (arguments.containsKey("folder_type")) {
            folderTypeArg = arguments.getString("folder_type");
            if (folderTypeArg == null) {
                throw new IllegalArgumentException("Argument \"folder_type\" is marked as non-null but was passed a null value.");
            }
        } else {
            folderTypeArg = "null";
        }
        argsMap.put("folder_type", folderTypeArg);
        folderType = HiderConstants.MediaType.valueOf((String) argsMap.get("folder_type"));
        selectedPosition = (Integer) argsMap.get("selectedPosition");
        selectedFolder = (Integer) argsMap.get("selectedFolder");
        // reloadFiles applies the chosen sorter, because FolderViewActivity passes a position in
        // its sorted list.
        fileModels = new ArrayList<>();
        // Must run after folderType is set, because reloadFiles uses it to choose the database
        // query.
        reloadFiles(selectedFolder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_viewer, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).setTitle("");
        // All four action buttons share one listener that switches on the view id.
        view.findViewById(R.id.share).setOnClickListener(menuClickListener);
        view.findViewById(R.id.move).setOnClickListener(menuClickListener);
        view.findViewById(R.id.unhide).setOnClickListener(menuClickListener);
        view.findViewById(R.id.delete).setOnClickListener(menuClickListener);
        detailsLayout = view.findViewById(R.id.detailsParent);
        // Tapping the panel hides it; the info menu item toggles it.
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });

        nameView = view.findViewById(R.id.name);
        pathView = view.findViewById(R.id.path);
        sizeView = view.findViewById(R.id.size);
        dimsView = view.findViewById(R.id.dims);
        createdView = view.findViewById(R.id.created);


        viewPager = view.findViewById(R.id.viewPager);
        // The adapter reads fileModels on every call, so it needs no copy of the list.
        viewPager.setAdapter(new FilePagerAdapter(getChildFragmentManager()));

        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // The menu is invalidated as well so it is rebuilt for the new page.
                showDetails(position);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager fires onPageSelected only when the item changes, so a start at page 0 gets no
        // callback, and its details are filled explicitly just below.
        viewPager.setCurrentItem(selectedPosition);
        // Keeps up to five pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(5);
        if (selectedPosition == 0) {
            showDetails(0);
        }
        return view;
    }

    public final void showDetails(int position) {
        // The position must be within fileModels; an empty list throws here, which is why callers
        // check isEmpty first.
        File file = new File(fileModels.get(position).getPath());
        nameView.setText(file.getName());
        pathView.setText(file.getAbsolutePath());
        sizeView.setText(Formatter.formatFileSize(getActivity(), file.length()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header, so the bitmap is never allocated and only outWidth and
        // outHeight are filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        dimsView.setText(options.outWidth + "x" + options.outHeight);
        // A missing file has lastModified 0, which shows as the epoch in local time.
        createdView.setText(dateFormat.format(new Date(file.lastModified())));
    }

    public View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.share:
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    // The extension follows folderType: IMAGE gives ".jpg" and image/jpg, and
                    // every other type gives ".mp4" and video/mp4, so a file named "abc" in an
                    // image folder is shared as the content_auth string followed by "abc.jpg".
                    File shareF = new File(fileModels.get(viewPager.getCurrentItem()).getPath());
                    String type;
                    Uri shareUri;
                    if (folderType == HiderConstants.MediaType.IMAGE) {
                        type = "image/jpg";
                        shareUri = Uri.parse(getString(R.string.content_auth) + shareF.getName() + ".jpg");
                    } else {
                        type = "video/mp4";
                        shareUri = Uri.parse(getString(R.string.content_auth) + shareF.getName() + ".mp4");
                    }

                    i.setType(type);
                    i.putExtra(Intent.EXTRA_STREAM, shareUri);
                    // Lets the receiving app read the content URI without holding its own
                    // permission.
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(i, "Share with"));
                    break;

                case R.id.delete:

                    // Wrapped in a one-element list because the delete and unlock tasks take a
                    // list of files.
                    final ArrayList<FileModel> files = new ArrayList<>();
                    files.add(fileModels.get(viewPager.getCurrentItem()));


                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.delete_view, null, false);
                    builder.setView(contentView);
                    final AlertDialog deleteDialog = builder.create();

                    TextView message = contentView.findViewById(R.id.message);
                    // From this screen the count is always 1.
                    message.setText(String.format("What do you want to do with %d file(s)", files.size()));

                    contentView.findViewById(R.id.cancelAlert).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog(deleteDialog);
                        }
                    });

                    final RadioButton deleteRadio = contentView.findViewById(R.id.radioDelete);
                    final RadioButton unhideRadio = contentView.findViewById(R.id.radioUnhide);
                    final TextView doneButton = contentView.findViewById(R.id.done);

                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog(deleteDialog);
                            // The dialog closes first, then the checked radio picks the task; this
                            // fragment is passed as its FileTaskListener, so onTaskDone or
                            // onTaskFailed follows.
                            if (deleteRadio.isChecked()) {
                                new DeleteFilesTask(ImageViewer.this, getActivity(), files).execute();
                            } else {
                                new UnlockFilesTask(ImageViewer.this, getActivity(), files).execute();
                            }
                        }
                    });


                    // Checked before the listeners are attached, so no listener runs and the done
                    // button keeps its layout text at first.
                    unhideRadio.setChecked(true);
                    // The two listeners keep the radios exclusive, since each unchecks the other
                    // when it becomes checked, and set the done label to match.
                    deleteRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                unhideRadio.setChecked(false);
                                doneButton.setText("Delete");
                            }
                        }
                    });

                    unhideRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                deleteRadio.setChecked(false);
                                doneButton.setText("Unhide");
                            }
                        }
                    });
                    showDialog(deleteDialog);
                    break;

                case R.id.unhide:

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                    View containerView = LayoutInflater.from(getActivity()).inflate(R.layout.unhide_view_dialog, null, false);
                    builder2.setView(containerView);
                    final AlertDialog unhideDialog = builder2.create();
                    TextView pathView = containerView.findViewById(R.id.path);
                    pathView.setText(fileModels.get(viewPager.getCurrentItem()).getPath());
                    // A tap anywhere on the dialog's content closes it without unhiding.
                    containerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog(unhideDialog);
                        }
                    });
                    containerView.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<FileModel> files1 = new ArrayList<>();
                            // Reads the current item when done is tapped, not when the dialog
                            // opened.
                            files1.add(fileModels.get(viewPager.getCurrentItem()));
                            new UnlockFilesTask(ImageViewer.this, getActivity(), files1).execute();
                            dismissDialog(unhideDialog);
                        }
                    });
                    showDialog(unhideDialog);
                    break;

                case R.id.move:
                    // Passes the current folder and request code 1411; onFolderClick handles the
                    // chosen folder and does not check the request code.
                    FolderPickerFragment fragment = FolderPickerFragment.newInstance(selectedFolder, 1411, folderType);

                    fragment.show(getChildFragmentManager(), "SelectFolderBottomSheet");
                    break;

            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.select_file_preview, menu);
        // Hides the selectCurrent item, which this screen does not use.
        menu.findItem(R.id.selectCurrent).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.info:
                if (detailsLayout.getVisibility() == View.VISIBLE) {
                    detailsLayout.setVisibility(View.GONE);
                } else {
                    detailsLayout.setVisibility(View.VISIBLE);
                }
                return true;
            case android.R.id.home:
                // requireView throws if called while the fragment has no view.
                Navigation.findNavController(requireView()).navigateUp();
                return true;
        }
        return false;
    }

    @Override
    public void onFolderClick(FoldersModel folder, int requestCode) {
        // Choosing the folder already shown does nothing.
        if (folder.getId() != selectedFolder) {
            database.moveFileToFolder(fileModels.get(viewPager.getCurrentItem()), folder);
            // After the move the same page index points at the next file, so with five files and
            // page 2 current, page 2 then shows what was page 3.
            reloadFiles(selectedFolder);
            viewPager.getAdapter().notifyDataSetChanged();
            // A page index left unchanged selects no page, so the details are filled here.
            if (!fileModels.isEmpty()) showDetails(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        // Forwards the visibility flag to the pager's touch control.
        viewPager.setTouchControl(visibility);
    }

    @Override
    public void onTaskFailed() {
        Toast.makeText(getActivity(), "Unable to upload the Unhide", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskDone() {
        // Same refresh as after a move; the list may now be empty, in which case the details are
        // left as they were.
        reloadFiles(selectedFolder);
        viewPager.getAdapter().notifyDataSetChanged();
        if (!fileModels.isEmpty()) showDetails(viewPager.getCurrentItem());
    }

    /**
     * Unlike reloadFiles, this replaces the list object and does not sort it, so an adapter built
     * earlier still reads the new field but pages keep database order.
     */
    public final void loadFolder(int id) {
        if (id != -2) {
            FoldersModel folder = database.loadFolder(id, folderType == HiderConstants.MediaType.VIDEO ? HiderConstants.HomeItemType.VIDEO : HiderConstants.HomeItemType.IMAGE, CalcxApplication.instance.getCurrentUser().getUseridString());
            fileModels = new ArrayList<>();
            fileModels.addAll(folder.getFileModels());
        } else {
            fileModels = new ArrayList<>();
            fileModels.addAll(database.loadFilesByFolderType(folderType, CalcxApplication.instance.getCurrentUser().getUseridString()));
        }
    }

    public final void reloadFiles(int id) {
        // Cleared first so the reload replaces the contents instead of appending to them.
        fileModels.clear();
        if (id != -2) {
            fileModels.addAll(database.loadFolder(id, folderType == HiderConstants.MediaType.VIDEO ? HiderConstants.HomeItemType.VIDEO : HiderConstants.HomeItemType.IMAGE, CalcxApplication.instance.getCurrentUser().getUseridString()).getFileModels());
        } else {
            fileModels.addAll(database.loadFilesByFolderType(folderType, CalcxApplication.instance.getCurrentUser().getUseridString()));
        }
        // The All tab (-2) lists files in the order the database returns, so its positions
        // only match unsorted pages.
        if (id == -2) {
            return;
        }
        // "sortby" defaults to 1, which picks AddedAscSorter; a stored value outside 1 to 8 throws
        // IndexOutOfBoundsException.
        Class<? extends FileSorter<FileModel>> sorterClass = sorterClasses.get(CommonUtils.getIntPref(getActivity(), "sortby", 1) - 1);
        try {
            // newInstance needs an accessible no-argument constructor; if it fails the trace is
            // printed and the list keeps database order.
            sorterClass.newInstance().sort(fileModels);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
    }

    public class FilePagerAdapter extends FragmentStatePagerAdapter {

        public FilePagerAdapter(FragmentManager fm) {
            // Behavior 0 is BEHAVIOR_SET_USER_VISIBLE_HINT, so the pager uses setUserVisibleHint
            // rather than lifecycle limits for the current page.
            super(fm, 0);
        }

        @Override
        public int getCount() {
            // Read live, so notifyDataSetChanged after a reload picks up the new size.
            return fileModels.size();
        }

        @Override
        public Fragment getItem(int position) {
            String path = fileModels.get(position).getPath();
            Fragment fragment = new PlainImageViewerFragment();
            Bundle bundle = new Bundle();
            // Each page gets only the file path, under the key "args".
            bundle.putString("args", path);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * A reload can shift which file sits at each index, so a kept fragment could show the
         * wrong file; returning POSITION_NONE makes the pager rebuild every page on
         * notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            // refresh all fragments when data set changed
            return POSITION_NONE;
        }
    }
}
