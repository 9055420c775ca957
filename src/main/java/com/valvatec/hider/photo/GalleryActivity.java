package com.valvatec.hider.photo;

import a.b.k.k;
import a.b.k.w;
import a.m.d.q;
import a.m.d.y;
import a.r.l;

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

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper;
import app.callbacks.FolderClickListener;
import app.callbacks.KeypadListener;
import app.callbacks.SelectionListener;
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
import com.valvatec.fab.FloatingActionButton;
import com.valvatec.fab.FloatingActionMenu;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.view.ActiveTouchPager;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryActivity extends BaseFragment implements KeypadListener, SelectionListener, FolderClickListener {
    public static ArrayList<String> tabTitles = new ArrayList<>();
    public ActiveTouchPager viewPager;
    public TabLayout tabLayout;
    public FloatingActionMenu menu;
    public DatabaseHelper folderStore;
    public MediaType folderType;
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            l navDirections;
            switch (v.getId()) {
                case R.id.menuCamera:
                    ActionGalleryFragmentToCameraFragment cameraDirections = new ActionGalleryFragmentToCameraFragment(null);
                    navDirections = cameraDirections;
                    int captureMode = folderType == MediaType.IMAGE ? 1 : 0;
                    cameraDirections.arguments.put("capture_mode", captureMode);
                    w.a(c0()).a(navDirections);
                    break;
                case R.id.menuGallery:
                    ActionGalleryFragmentToGallerySelectorActivity selectorDirections = new ActionGalleryFragmentToGallerySelectorActivity(null);
                    navDirections = selectorDirections;
                    String folderTypeName = folderType.name();
                    if (folderTypeName == null) {
                        throw new IllegalArgumentException("Argument \"folder_type\" is marked as non-null but was passed a null value.");
                    }
                    selectorDirections.arguments.put("folder_type", folderTypeName);
                    w.a(c0()).a(navDirections);
                    break;
                case R.id.menuNewFolder:
                    k dialog1;
                    final View dialogView = LayoutInflater.from(z()).inflate(R.layout.new_folder_layout, null, false);
                    final EditText nameEditText = dialogView.findViewById(R.id.name);
                    TextView submitButton = dialogView.findViewById(R.id.submit);
                    TextView cancelButton = dialogView.findViewById(R.id.cancel);
                    final TextView errorText = dialogView.findViewById(R.id.error);

                    k.a_2 builder = new k.a_2(z());
                    // the inflated form becomes the dialog's content
                    AlertController.b_2 params = builder.a_5;
                    params.z = dialogView;
                    params.y = 0;
                    params.E = false;
                    params.r = false;
                    dialog1 = builder.a();
                    final k dialog = dialog1;
                    showDialog(dialog);
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String name = nameEditText.getText().toString();
                            if (name.isEmpty() || name.trim().isEmpty()) {
                                errorText.setText("Please Enter a valid name");
                                return;
                            }
                            if (folderStore.folderExists(name, folderType, CalcxApplication.instance.getCurrentUser().getUseridString())) {
                                errorText.setText("Folder Already exists");
                            } else {
                                folderStore.insertFolder(name, folderType.name(), CalcxApplication.instance.getCurrentUser().getUseridString());
                                ((FolderFragment) viewPager.getAdapter().a(viewPager, 1)).refreshFolders();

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
            if (menu.b()) {
                menu.a(false);
            }
        }
    };
    public FloatingActionMenu.f_2 menuToggleListener = new FloatingActionMenu.f_2() {
        @Override
        public void a(boolean isOpen) {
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
                menuShowLogic();
            }
        }
    };
    public FloatingActionButton newFolderButton;
    public FloatingActionButton cameraButton;
    public FloatingActionButton galleryButton;


    private void menuShowLogic() {
        if (viewPager.getCurrentItem() == 0) {
            menu.c();
        } else {
            menu.c();
            menu.b(newFolderButton);
        }
        menu.b(cameraButton);
        menu.b(galleryButton);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
        }
        tabTitles.clear();
        tabTitles.add(a(R.string.all));
        tabTitles.add(a(R.string.folder));

    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photo_activiy, container, false);
        folderStore = new DatabaseHelper(G());

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((a.b.k.l) z()).a(toolbar);
        ((a.b.k.l) z()).v().c(true);
        ((a.b.k.l) z()).setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                w.a(c0()).b();
            }
        });

        Bundle arguments = E();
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

        newFolderButton = rootView.findViewById(R.id.menuNewFolder);
        cameraButton = rootView.findViewById(R.id.menuCamera);
        galleryButton = rootView.findViewById(R.id.menuGallery);

        newFolderButton.setOnClickListener(menuClickListener);
        cameraButton.setOnClickListener(menuClickListener);
        galleryButton.setOnClickListener(menuClickListener);

        menu.c(newFolderButton);

        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tablayout);
        viewPager.setAdapter(new GalleryPagerAdapter(F(), 1));
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.a(new a.y.a.b_2.j() {
            @Override
            public void a(int i, float v, int i1) {

            }

            @Override
            public void a(int i) {
                if (menu.b()) {
                    menu.a(true);
                } else {
                    menuShowLogic();
                }
            }

            @Override
            public void b(int i) {

            }
        });
        return rootView;
    }

    @Override
    public void onFolderClick(FoldersModel folder, int requestCode) {
        if (requestCode == 4141) {
            MediaGridFragment mediaFragment = (MediaGridFragment) viewPager.getAdapter().a(viewPager, 0);
            mediaFragment.onFolderClick(folder, requestCode);
        }
    }

    @Override
    public boolean a(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            w.a(c0()).b();
            return true;
        }
        return false;
    }

    @Override
    public void onSelectionStart() {
        Toast.makeText(z(), "Unable to copy file Please try Again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSelectionEnd() {
        MediaGridFragment mediaFragment = ((MediaGridFragment) viewPager.getAdapter().a(viewPager, 0));
        mediaFragment.refresh();
        FolderFragment folderFragment = ((FolderFragment) viewPager.getAdapter().a(viewPager, 1));
        folderFragment.refreshFolderList();
    }

    @Override
    public void onEquals() {
        MediaGridFragment mediaFragment = ((MediaGridFragment) viewPager.getAdapter().a(viewPager, 0));
        mediaFragment.refresh();
        FolderFragment folderFragment = ((FolderFragment) viewPager.getAdapter().a(viewPager, 1));
        folderFragment.refreshFolderList();
    }

    @Override
    public void onDelete() {
        viewPager.setTouchControl(true);
        menu.e(true);
    }

    @Override
    public void onClear() {
        viewPager.setTouchControl(false);
        menu.b(true);
    }

    public class GalleryPagerAdapter extends y {

        public GalleryPagerAdapter(q fm, int removeWithHints) {
            super(fm, removeWithHints);
        }

        @Override
        public int a() {
            return 2;
        }

        @Override
        public CharSequence a(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment c(int position) {
            if (position == 0) {
                Fragment mediaFragment = new MediaGridFragment();
                Bundle mediaArgs = new Bundle();
                mediaArgs.putString("afrsss", folderType.name());
                mediaFragment.k(mediaArgs);
                return mediaFragment;
            }
            Fragment folderFragment = new FolderFragment();
            Bundle folderArgs = new Bundle();
            folderArgs.putString("args", folderType.name());
            folderFragment.k(folderArgs);
            return folderFragment;
        }
    }

}
