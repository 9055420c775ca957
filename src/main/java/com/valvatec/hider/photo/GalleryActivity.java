/*
 * Hosts a two-page swipeable gallery for one media type, with an all-media grid on page 0 and a
 * folder list on page 1, plus a floating action menu for camera capture, picking from the device
 * gallery, and creating folders. The media type comes from the navigation argument folder_type in
 * onCreateView and is handed to both child pages and to every navigation started from the menu.
 * menuShowLogic rebuilds the floating menu's buttons from the current page. It runs directly on a
 * page change, or through the toggle listener once an open menu closes. Callbacks from the child
 * pages and file tasks come back here to refresh both pages, or to lock swiping and hide the menu
 * during selection mode.
 */
package com.valvatec.hider.photo;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.navigation.NavDirections;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper;
import app.callbacks.FolderClickListener;
import app.callbacks.GalleryPageListener;
import app.callbacks.FileTaskListener;
import app.hider.tasks.HiderConstants.MediaType;
import app.hider.ui.BaseFragment;
import app.gallery.ActionGalleryFragmentToCameraFragment;
import app.gallery.ActionGalleryFragmentToGallerySelectorActivity;
import app.gallery.GalleryActivityArgs;
import app.folders.ui.FolderFragment;
import app.folders.ui.MediaGridFragment;
import app.support.navigation.args.ArgsHelper;

import com.google.android.material.tabs.TabLayout;
import com.valvatec.R;
import com.valvatec.database.models.FoldersModel;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.view.ActiveTouchPager;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryActivity extends BaseFragment implements GalleryPageListener, FileTaskListener, FolderClickListener {
    /**
     * Shared by every instance. onCreate clears and refills it with the two tab titles, and
     * GalleryPagerAdapter.getPageTitle indexes it by page position, so it must hold two entries
     * before the pager is attached.
     */
    public static ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Swiping can be switched off through setTouchControl while selection mode is active.
     */
    public ActiveTouchPager viewPager;
    public TabLayout tabLayout;
    public FloatingActionMenu menu;
    /**
     * Created in onCreateView; the new-folder dialog uses it for both the duplicate check and the
     * insert.
     */
    public DatabaseHelper folderStore;
    /**
     * Parsed from folder_type in onCreateView and passed on to the child pages, the camera action
     * and the gallery selector; the menu listeners read it, so they depend on onCreateView having
     * run.
     */
    public MediaType folderType;
    /**
     * One listener serves all three floating buttons and dispatches on the clicked view id. After
     * any branch, the menu is closed without animation if it is still open.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NavDirections navDirections;
            switch (v.getId()) {
                case R.id.menuCamera:
                    ActionGalleryFragmentToCameraFragment cameraDirections = new ActionGalleryFragmentToCameraFragment(null);
                    navDirections = cameraDirections;
                    // Example: IMAGE gives capture_mode 1, and any other media type gives 0.
                    int captureMode = folderType == MediaType.IMAGE ? 1 : 0;
                    cameraDirections.arguments.put("capture_mode", captureMode);
                    Navigation.findNavController(requireView()).navigate(navDirections);
                    break;
                case R.id.menuGallery:
                    ActionGalleryFragmentToGallerySelectorActivity selectorDirections = new ActionGalleryFragmentToGallerySelectorActivity(null);
                    navDirections = selectorDirections;
                    // The selector receives the enum constant's name, the same string form that
                    // this screen reads from folder_type.
                    String folderTypeName = folderType.name();
                    if (folderTypeName == null) {
                        throw new IllegalArgumentException("Argument \"folder_type\" is marked as non-null but was passed a null value.");
                    }
                    selectorDirections.arguments.put("folder_type", folderTypeName);
                    Navigation.findNavController(requireView()).navigate(navDirections);
                    break;
                case R.id.menuNewFolder:
                    AlertDialog dialog1;
                    // Inflated with no parent because the dialog supplies its own container; the
                    // views are final so the button listeners below can capture them.
                    final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.new_folder_layout, null, false);
                    final EditText nameEditText = dialogView.findViewById(R.id.name);
                    TextView submitButton = dialogView.findViewById(R.id.submit);
                    TextView cancelButton = dialogView.findViewById(R.id.cancel);
                    final TextView errorText = dialogView.findViewById(R.id.error);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // the inflated form becomes the dialog's content
                    AlertDialog.Builder params = builder;
                    params.setView(dialogView);
                    params.setView(dialogView);
                    params.setView(dialogView);
                    // Back presses and outside taps do not close the dialog; only cancel or a
                    // successful submit dismisses it.
                    params.setCancelable(false);
                    dialog1 = builder.create();
                    final AlertDialog dialog = dialog1;
                    showDialog(dialog);
                    // The listeners are attached after the dialog is shown and act on the inflated
                    // views captured above.
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String name = nameEditText.getText().toString();
                            // Rejects empty and whitespace-only names, e.g. "   " trims to empty.
                            // The dialog stays open with the error text shown.
                            if (name.isEmpty() || name.trim().isEmpty()) {
                                errorText.setText("Please Enter a valid name");
                                return;
                            }
                            // The duplicate check is scoped to this media type and the current
                            // user's id, so the same name can still exist under another type or
                            // user.
                            if (folderStore.folderExists(name, folderType, CalcxApplication.instance.getCurrentUser().getUseridString())) {
                                errorText.setText("Folder Already exists");
                            } else {
                                // The folder is stored with the type's constant name. The folder
                                // page at position 1 is then looked up through the adapter, which
                                // returns the existing fragment, and reloaded so the new folder
                                // appears.
                                folderStore.insertFolder(name, folderType.name(), CalcxApplication.instance.getCurrentUser().getUseridString());
                                ((FolderFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).refreshFolders();

                                dismissDialog(dialog);
                            }
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissDialog(dialog);
                        }
                    });
                    break;
            }
            // Closing here also fires menuToggleListener with isOpen false, which restores the
            // colors and rebuilds the buttons for the current page.
            if (menu.isOpened()) {
                menu.close(false);
            }
        }
    };
    /**
     * While open, the menu button is white with a black icon; while closed, it uses the fixed
     * accent color with a white icon. Only the closing path rebuilds the button set.
     */
    public FloatingActionMenu.OnMenuToggleListener menuToggleListener = new FloatingActionMenu.OnMenuToggleListener() {
        @Override
        public void onMenuToggle(boolean isOpen) {
            if (isOpen) {
                if (menu != null) {
                    menu.setMenuButtonColorNormal(Color.WHITE);
                    menu.getMenuIconView().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    menu.setMenuButtonColorPressed(Color.WHITE);
                }
            } else {
                if (menu != null) {
                    menu.setMenuButtonColorNormal(Color.parseColor("#FA941F"));
                    menu.setMenuButtonColorPressed(Color.parseColor("#FA941F"));
                    menu.getMenuIconView().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }
                // Because the rebuild happens only once the menu is closed, an open menu never
                // changes its buttons. onPageSelected relies on this by closing an open menu
                // instead of calling menuShowLogic itself.
                menuShowLogic();
            }
        }
    };
    public FloatingActionButton newFolderButton;
    public FloatingActionButton cameraButton;
    public FloatingActionButton galleryButton;


    /**
     * Page 0 (all media) shows camera and gallery; page 1 (folders) shows new folder first, then
     * camera and gallery. Both paths remove every button first, so no button is ever added twice.
     */
    private void menuShowLogic() {
        if (viewPager.getCurrentItem() == 0) {
            menu.removeAllMenuButtons();
        } else {
            menu.removeAllMenuButtons();
            menu.addMenuButton(newFolderButton);
        }
        menu.addMenuButton(cameraButton);
        menu.addMenuButton(galleryButton);
    }

    /**
     * Runs before onCreateView, so the titles exist by the time the adapter is attached and the
     * tab layout asks for them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
        }
        // Cleared first because the list is static and would otherwise gain two more titles every
        // time the fragment is created.
        tabTitles.clear();
        tabTitles.add(getString(R.string.all));
        tabTitles.add(getString(R.string.folder));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photo_activiy, container, false);
        folderStore = new DatabaseHelper(getContext());

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).setTitle("");
        // The toolbar arrow and the options-menu home item both pop the navigation back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(requireView()).navigateUp();
            }
        });

        // A folder_type that is present but null throws. An absent one falls back to a fixed
        // string. Whichever string is chosen must exactly name a MediaType constant, or valueOf
        // throws.
        Bundle arguments = getArguments();
        HashMap<String, Object> args = new HashMap<>();
        String folderTypeArg;
        if (ArgsHelper.hasArgument(GalleryActivityArgs.class, arguments, "folder_type")) {
            folderTypeArg = arguments.getString("folder_type");
            if (folderTypeArg == null) {
                throw new IllegalArgumentException("Argument \"folder_type\" is marked as non-null but was passed a null value.");
            }
        } else {
            folderTypeArg = "null";
        }
        args.put("folder_type", folderTypeArg);
        folderType = MediaType.valueOf((String) args.get("folder_type"));

        menu = rootView.findViewById(R.id.menu);
        menu.setOnMenuToggleListener(menuToggleListener);

        // All three buttons share menuClickListener, which tells them apart by view id.
        newFolderButton = rootView.findViewById(R.id.menuNewFolder);
        cameraButton = rootView.findViewById(R.id.menuCamera);
        galleryButton = rootView.findViewById(R.id.menuGallery);

        newFolderButton.setOnClickListener(menuClickListener);
        cameraButton.setOnClickListener(menuClickListener);
        galleryButton.setOnClickListener(menuClickListener);

        // The pager starts on page 0, where the new-folder button is not offered; menuShowLogic
        // adds it back when page 1 is shown.
        menu.removeMenuButton(newFolderButton);

        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tablayout);
        // The second constructor argument is passed straight through as FragmentPagerAdapter's
        // behavior flag.
        viewPager.setAdapter(new GalleryPagerAdapter(getChildFragmentManager(), 1));
        // A limit of 2 covers both pages, so both child fragments stay created and the
        // instantiateItem lookups in the callbacks below find them.
        viewPager.setOffscreenPageLimit(2);
        // Tab labels come from the adapter's getPageTitle, and so from tabTitles.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // An open menu is only closed here. The close fires menuToggleListener, which
                // calls menuShowLogic, so the buttons are rebuilt exactly once on either path.
                if (menu.isOpened()) {
                    menu.close(true);
                } else {
                    menuShowLogic();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return rootView;
    }

    /**
     * Only request code 4141 is handled, by forwarding the folder to the media grid on page 0; any
     * other code is ignored.
     */
    @Override
    public void onFolderClick(FoldersModel folder, int requestCode) {
        if (requestCode == 4141) {
            MediaGridFragment mediaFragment = (MediaGridFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
            mediaFragment.onFolderClick(folder, requestCode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Navigation.findNavController(requireView()).navigateUp();
            return true;
        }
        // Returning false leaves every other menu item for the host activity or other fragments to
        // handle.
        return false;
    }

    /**
     * Shown for any failed file task; no retry is started here.
     */
    @Override
    public void onTaskFailed() {
        Toast.makeText(getActivity(), "Unable to copy file Please try Again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads both pages. The casts assume position 0 is a MediaGridFragment and position 1 a
     * FolderFragment, as getItem builds them.
     */
    @Override
    public void onTaskDone() {
        MediaGridFragment mediaFragment = ((MediaGridFragment) viewPager.getAdapter().instantiateItem(viewPager, 0));
        mediaFragment.refresh();
        FolderFragment folderFragment = ((FolderFragment) viewPager.getAdapter().instantiateItem(viewPager, 1));
        folderFragment.refreshFolderList();
    }

    /**
     * Same two-page refresh as onTaskDone.
     */
    @Override
    public void onFilesChanged() {
        MediaGridFragment mediaFragment = ((MediaGridFragment) viewPager.getAdapter().instantiateItem(viewPager, 0));
        mediaFragment.refresh();
        FolderFragment folderFragment = ((FolderFragment) viewPager.getAdapter().instantiateItem(viewPager, 1));
        folderFragment.refreshFolderList();
    }

    /**
     * Pairs with onSelectionModeStarted: swiping and the floating menu are restored together.
     */
    @Override
    public void onSelectionModeEnded() {
        viewPager.setTouchControl(true);
        menu.showMenu(true);
    }

    /**
     * While selection mode is active, swiping is locked to the current page and the floating menu
     * is hidden.
     */
    @Override
    public void onSelectionModeStarted() {
        viewPager.setTouchControl(false);
        menu.hideMenu(true);
    }

    /**
     * Fixed two-page adapter. Each fragment receives the media type name under its own argument
     * key.
     */
    public class GalleryPagerAdapter extends FragmentPagerAdapter {

        public GalleryPagerAdapter(FragmentManager fm, int removeWithHints) {
            super(fm, removeWithHints);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position is only 0 or 1 because getCount is 2, matching the two titles added in
            // onCreate.
            return tabTitles.get(position);
        }

        /**
         * The base adapter calls this only when no fragment exists yet for a position and reuses
         * that fragment afterwards, so the media type in its arguments is fixed when it is
         * created.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                Fragment mediaFragment = new MediaGridFragment();
                Bundle mediaArgs = new Bundle();
                // The grid fragment gets the type under the key afrsss and the folder fragment
                // under args; each key must match what that fragment reads.
                mediaArgs.putString("afrsss", folderType.name());
                mediaFragment.setArguments(mediaArgs);
                return mediaFragment;
            }
            Fragment folderFragment = new FolderFragment();
            Bundle folderArgs = new Bundle();
            folderArgs.putString("args", folderType.name());
            folderFragment.setArguments(folderArgs);
            return folderFragment;
        }
    }

}
