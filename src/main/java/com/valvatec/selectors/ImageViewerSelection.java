/*
 * Lets the user page through image files passed in the arguments, mark which ones to hide, and
 * pick a destination folder. onCreate unpacks the arguments into fields: media type, start page
 * and a parcelable file array. onCreateView then resolves the starting folder from a saved
 * preference and the database, and wires the toolbar, hide button, details panel and pager. The
 * selection lives in the app-wide collection CalcxApplication.instance.getFiles(), which the menu
 * toggle, the hide label and the hide button all read and change. Changing page or toggling the
 * current file invalidates the options menu, so onCreateOptionsMenu rebuilds the toggle's title
 * from that collection.
 */
package com.valvatec.selectors;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.support.navigation.args.ArgsHelper;
import app.hider.ui.BaseFragment;
import app.callbacks.FolderClickListener;
import app.callbacks.VisibilityListener;
import app.database.DatabaseHelper;
import app.gallery.directions.ImageViewerSelectionArgs;
import app.folders.picker.SaveToFolderFragment;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants;

import com.valvatec.R;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.selectors.model.FileEncaculate;
import com.valvatec.view.ActiveTouchPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class ImageViewerSelection extends BaseFragment implements View.OnClickListener, VisibilityListener, FolderClickListener {
    /**
     * Files shown by the pager, one page each, in argument-array order, so a pager position is
     * also an index into this list.
     */
    public ArrayList<FileEncaculate> fileList;
    /**
     * Destination folder shown in folderNameView; set in onCreateView and replaced by
     * onFolderClick.
     */
    public FoldersModel folder;
    public RelativeLayout detailsParent;
    public TextView nameView, pathView, sizeView, dimsView, createdView, hideButton,folderNameView;
    public ActiveTouchPager viewPager;
    /**
     * Page opened first, taken from the "selectedPosition" argument or 0 when absent.
     */
    public int selectedPosition = 0;
    /**
     * Day/month/year with a 24-hour clock, used for the modified time in the details panel; it
     * formats in the device's default locale and time zone.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * Parsed from "folder_type"; it is part of the default-folder preference key and is passed to
     * the folder picker.
     */
    public HiderConstants.MediaType folderType;
    public DatabaseHelper db;
    public LinearLayout folderSelect;

    /**
     * Shows the size of the shared selection over the number of files here; with 2 selected out of
     * 5 files the button reads "HIDE(2/5)".
     */
    public final void updateHideLabel() {
        hideButton.setText(String.format("HIDE(%s/%s)", CalcxApplication.instance.getFiles().size(), fileList.size()));
    }

    /**
     * The toggle's title and icon reflect whether the current page's file is in the shared
     * selection. contains uses FileEncaculate.equals, which compares paths, so a different
     * instance with the same path counts as selected. This runs again after each
     * invalidateOptionsMenu from a page change or a toggle.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.select_file_preview, menu);
        MenuItem menuItem = menu.findItem(R.id.selectCurrent);
        menuItem.setVisible(true);
        if(CalcxApplication.instance.getFiles().contains(fileList.get(viewPager.getCurrentItem()))) {
            menuItem.setTitle("Remove Current");
            menuItem.setIcon(R.drawable.ic_select_none);
        } else {
            menuItem.setTitle("Select Current");
            menuItem.setIcon(R.drawable.ic_select_all);
        }
    }

    /**
     * Gathers the arguments into a map with defaults, then copies them into fields; an arguments
     * bundle must have been set, since its keys are read directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundleArguments;
        bundleArguments = getArguments();
        HashMap hashMap = new HashMap();
        // A "folder_type" key that is present but holds null is rejected here rather than later at
        // valueOf.
        if (ArgsHelper.hasArgument(ImageViewerSelectionArgs.class, bundleArguments, "folder_type")) {
            String typeName = bundleArguments.getString("folder_type");
            if (typeName != null) {
                hashMap.put("folder_type", typeName);
            } else {
                throw new IllegalArgumentException("Argument \"folder_type\" is marked as non-null but was passed a null value.");
            }
        } else {
            hashMap.put("folder_type", "null");
        }

        if (bundleArguments.containsKey("selectedPosition")) {
            hashMap.put("selectedPosition", Integer.valueOf(bundleArguments.getInt("selectedPosition")));
        } else {
            hashMap.put("selectedPosition", Integer.valueOf(0));
        }
        if (bundleArguments.containsKey("selectdFolderList")) {
            // getParcelableArray returns Parcelable[], which cannot be cast to FileEncaculate[],
            // so the elements are copied one by one. System.arraycopy checks each element and
            // throws ArrayStoreException on any element that is not a FileEncaculate.
            Parcelable[] arrParcelable = bundleArguments.getParcelableArray("selectdFolderList");
            FileEncaculate[] fileEncaculateArr = null;
            if (arrParcelable != null) {
                fileEncaculateArr = new FileEncaculate[arrParcelable.length];
                System.arraycopy(arrParcelable, 0, fileEncaculateArr, 0, arrParcelable.length);
            }
            hashMap.put("selectdFolderList", fileEncaculateArr);

        } else {
            hashMap.put("selectdFolderList", null);
        }
        selectedPosition = ((Integer) hashMap.get("selectedPosition")).intValue();
        // valueOf needs the exact name of a MediaType constant and throws IllegalArgumentException
        // on any other string.
        folderType = HiderConstants.MediaType.valueOf((String) hashMap.get("folder_type"));
        fileList = new ArrayList<>();
        // A new ArrayList is built, so later changes to fileList do not touch the argument array.
        fileList.addAll(Arrays.asList((FileEncaculate[]) hashMap.get("selectdFolderList")));
        db = new DatabaseHelper(getActivity());

    }

    /**
     * Reads everything from disk for the file at index i. With inJustDecodeBounds, a file that
     * cannot be decoded leaves outWidth and outHeight at -1, so the label shows "-1x-1".
     * lastModified returns 0 for a missing file.
     */
    public final void showFileDetails(int i) {
        File file = new File(fileList.get(i).getFilePath());
        nameView.setText(file.getName());
        pathView.setText(file.getAbsolutePath());
        sizeView.setText(Formatter.formatFileSize(getActivity(), file.length()));
        TextView textView = dimsView;
        // Only read the image bounds, without decoding the pixels
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        textView.setText(options.outWidth + "x" + options.outHeight);
        createdView.setText(dateFormat.format(new Date(file.lastModified())));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.image_viewer_selection, viewGroup, false);
        folderNameView = (TextView) inflate.findViewById(R.id.folderName);
        // The preference key is "key_def_fol" followed by the enum name, so IMAGE reads
        // "key_def_fol" + "IMAGE". The value "Default", which is also the fallback when nothing is
        // saved, selects the unsorted folder.
        String  folderDflName = CommonUtils.getStringPref(getActivity(),"key_def_fol"+folderType.name(),"Default");
        if(!folderDflName.equals("Default")) {
            // Looks the saved folder up by name. Only the first matching row is used; with no row,
            // the unsorted folder is used, as for "Default".
            Cursor cursor = db.getReadableDatabase().query(
                    "folders", // The table to query
                    null, // The array of columns to return (pass null to get all)
                    "name = ?", // The columns for the WHERE clause
                    new String[]{folderDflName},// The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null  // The sort order
            );
            FoldersModel foldersModel1 = null;
            if (cursor.moveToFirst()) {
                FoldersModel folder = new FoldersModel();
                folder.setCover(cursor.getString(cursor.getColumnIndex("cover")));
                folder.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                folder.setName(cursor.getString(cursor.getColumnIndex("name")));
                folder.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                folder.setDeleted(cursor.getLong(cursor.getColumnIndex("deleted")));
                folder.setSyncEnabled(cursor.getInt(cursor.getColumnIndex("sync_enabled")));
                folder.setType(cursor.getString(cursor.getColumnIndex("type")));
                folder.setUpdated(cursor.getLong(cursor.getColumnIndex("updated")));
                folder.setDeleted(cursor.getLong(cursor.getColumnIndex("deleted")));
                foldersModel1 = folder;
            }
            cursor.close();
            // Writes the field; the local FoldersModel named folder inside the if block is a
            // separate variable.
            folder = foldersModel1;
            if (folder == null)
                folder = db.loadUnsortedFolder(HiderConstants.HomeItemType.IMAGE, db.getReadableDatabase(), CalcxApplication.instance.getCurrentUser().getUseridString());
        } else {
            // The unsorted folder is loaded for the IMAGE home type and the current user's id
            // string.
            folder = db.loadUnsortedFolder(HiderConstants.HomeItemType.IMAGE, db.getReadableDatabase(), CalcxApplication.instance.getCurrentUser().getUseridString());
        }
        // Must come after folderNameView is found, since setFolder writes the folder's name into
        // it.
        setFolder(folder);
        folderSelect = ((LinearLayout) inflate.findViewById(R.id.folderSelect));
        // A tap opens the folder picker through onClick below.
        folderSelect.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) inflate.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Navigation.findNavController(ImageViewerSelection.this.requireView()).navigateUp();
            }
        });
        hideButton = (TextView) inflate.findViewById(R.id.hideButton);
        hideButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Requires at least one file in the shared selection. The flag on
                // GallerySelectorActivity is set before navigating up; with nothing selected, a
                // toast is shown and the screen stays.
                if (CalcxApplication.instance.getFiles().size() > 0) {
                    GallerySelectorActivity.pendingSave = true;
                    Navigation.findNavController(ImageViewerSelection.this.requireView()).navigateUp();
                } else {
                    Toast.makeText(ImageViewerSelection.this.getActivity(), "Please select at least one File", Toast.LENGTH_LONG).show();
                }

            }
        });
        detailsParent = (RelativeLayout) inflate.findViewById(R.id.detailsParent);
        detailsParent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A tap on the details panel hides it; the info menu item toggles it back.
                view.setVisibility(View.GONE);
            }
        });
        nameView = (TextView) inflate.findViewById(R.id.name);
        pathView = (TextView) inflate.findViewById(R.id.path);
        sizeView = (TextView) inflate.findViewById(R.id.size);
        dimsView = (TextView) inflate.findViewById(R.id.dims);
        createdView = (TextView) inflate.findViewById(R.id.created);
        viewPager = (ActiveTouchPager) inflate.findViewById(R.id.viewPager);
        // The child fragment manager makes the page fragments children of this fragment.
        viewPager.setAdapter(new ImagePagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            // Each page change refills the details and invalidates the menu, so the select toggle
            // matches the new page.
            public void onPageSelected(int i) {
                ImageViewerSelection.this.showFileDetails(i);
                ImageViewerSelection.this.getActivity().invalidateOptionsMenu();

            }

            public void onPageScrolled(int i, float f, int i2) {
            }

            public void onPageScrollStateChanged(int i) {
            }
        });
        // Called after the listener is added, so a non-zero start page fires onPageSelected and
        // fills the details.
        viewPager.setCurrentItem(selectedPosition);
        // Staying on the first page fires no page selection, so fill the details here
        if (selectedPosition == 0) {
            showFileDetails(0);
        }
        // Needs hideButton, fileList and the shared selection, all set by this point.
        updateHideLabel();
        setHasOptionsMenu(true);
        return inflate;
    }

    /**
     * requestCode is not read; the new folder and its name replace the current ones exactly as
     * setFolder does.
     */
    @Override
    public void onFolderClick(FoldersModel folder, int requestCode) {
        this.folder = folder;
        folderNameView.setText(this.folder.getName());
    }

    /**
     * Home navigates up, info toggles the details panel, and the select toggle changes membership
     * of the current file. Any other item returns false so other handlers can take it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            Navigation.findNavController(requireView()).navigateUp();
            return true;
        } else if (itemId == R.id.info) {
            if (detailsParent.getVisibility() == View.VISIBLE) {
                detailsParent.setVisibility(View.GONE);
            } else {
                detailsParent.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (itemId != R.id.selectCurrent) {
            return false;
        } else {
            int currentItem = viewPager.getCurrentItem();
            // The branch follows the title that onCreateOptionsMenu set. For example, on page 3
            // with its file unselected, the title is "Select Current", so the file is added and
            // the label goes from HIDE(n/total) to HIDE(n+1/total).
            if(menuItem.getTitle().equals("Select Current")) {
                CalcxApplication.instance.getFiles().add(fileList.get(currentItem));
                menuItem.setTitle("Remove Current");

            } else {
                CalcxApplication.instance.getFiles().remove(fileList.get(currentItem));
                menuItem.setTitle("Select Current");

            }
            menuItem.setIcon(R.drawable.ic_select_none);
            updateHideLabel();
            // Rebuilds the menu so onCreateOptionsMenu recomputes the title and icon from actual
            // membership.
            getActivity().invalidateOptionsMenu();
            return true;
        }
    }

    /**
     * folder must be non-null, since its name is read at once.
     */
    public final void setFolder(FoldersModel folder) {
        this.folder = folder;
        folderNameView.setText(this.folder.getName());
    }

    @Override
    public void onVisibilityChanged(boolean flag) {
        viewPager.setTouchControl(flag);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.folderSelect) {
            // Shows the picker as a bottom sheet in the child fragment manager, passing request
            // code 1254 and this screen's media type.
            SaveToFolderFragment.newInstance(1254, folderType).show(getChildFragmentManager(), "SelectFolderBottomSheet");
        }
    }

    /**
     * Inner class that reads fileList from the enclosing fragment, so its page count always equals
     * the list's current size.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ImagePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // Each page shows one file; FileViewerFragment reads it under "args".
            Bundle args = new Bundle();
            args.putParcelable("args", fileList.get(position));
            app.folders.picker.FileViewerFragment page = new app.folders.picker.FileViewerFragment();
            page.setArguments(args);
            return page;
        }
    }


}
