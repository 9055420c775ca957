/*
 * Shows a list of files in a swipeable pager, one ImageViewerFragment per page, with buttons to
 * restore or permanently delete the file on screen and a panel of its details. The files list,
 * copied from the navigation arguments in onCreate, is the shared state: the adapter reads its
 * size and entries, showDetails reads the entry at the current index, and the task callbacks
 * remove from it. The views are bound in onCreateView, so showDetails and the click handlers
 * depend on it having run. Each action asks for confirmation, runs a background task, then drops
 * the file and refreshes or navigates up.
 */
package com.valvatec.hider.recycle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;

import app.callbacks.VisibilityListener;
import app.database.DatabaseHelper;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.DeleteDatabaseFilesTask;
import app.hider.tasks.RestoreFilesTask;
import app.hider.tasks.HiderConstants;
import app.hider.ui.BaseFragment;
import app.sorting.AddedAscSorter;
import app.sorting.AddedDescSorter;
import app.sorting.CreatedAscSorter;
import app.sorting.CreatedDescSorter;
import app.sorting.FileSorter;
import app.sorting.NameAscSorter;
import app.sorting.NameDescSorter;
import app.sorting.SizeAscSorter;
import app.sorting.SizeDescSorter;
import app.imageviewer.ImageViewerFragment;
import app.imageviewer.ImageViewerRecycleArgs;

import com.valvatec.R;
import com.valvatec.database.models.FileModel;
import com.valvatec.view.ActiveTouchPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ImageViewerRecycle extends BaseFragment implements VisibilityListener, View.OnClickListener {

    /**
     * Details panel labels, filled by showDetails for the current page.
     */
    public TextView pathText;
    public TextView dimsText;
    public TextView sizeText;
    public TextView nameText;
    public TextView createdText;
    public ActiveTouchPager viewPager;
    public TextView dimensionText;
    public LinearLayout deleteButton;
    public LinearLayout restoreButton;
    public RelativeLayout detailsParent;
    /**
     * Mutable copy of the files passed in the arguments; pager size and page contents follow it,
     * and completed delete or restore tasks shrink it.
     */
    public ArrayList<FileModel> files;
   

    /**
     * Index into files of the page to open first, taken from the navigation arguments.
     */
    public int selectedPosition;
    /**
     * HH is the 24-hour field, so 14:05 shows as 14:05.
     */
    public SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    public ArrayList<Class<? extends FileSorter<FileModel>>> pageClasses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageClasses collects the sorter types in ascending and descending pairs by added time,
        // name, size and created time.
        pageClasses=new ArrayList<>();
        pageClasses.add(AddedAscSorter.class);
        pageClasses.add(AddedDescSorter.class);
        pageClasses.add(NameAscSorter.class);
        pageClasses.add(NameDescSorter.class);
        pageClasses.add(SizeAscSorter.class);
        pageClasses.add(SizeDescSorter.class);
        pageClasses.add(CreatedAscSorter.class);
        pageClasses.add(CreatedDescSorter.class);

        DatabaseHelper databaseHelper=new DatabaseHelper(getActivity());

        ImageViewerRecycleArgs args=ImageViewerRecycleArgs.fromBundle(getArguments());

        selectedPosition=args.getSelectedPosition();
        // Arrays.asList returns a fixed-size view, so the elements are copied into ArrayLists that
        // later removals can shrink.
        ArrayList<FileModel> items=new ArrayList<>();
        items.addAll(Arrays.asList(args.getFiles()));

        files=new ArrayList<>();
        files.addAll(items);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.image_viewer_recycle,container,false);
        // The layout's toolbar becomes the action bar with an up arrow and an empty title, so the
        // menu from onCreateOptionsMenu appears in it.
        Toolbar toolbar=v.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // navigate back
                Navigation.findNavController(requireView()).navigateUp();
            }
        });
        deleteButton=
                v.findViewById(R.id.deleteParmanently);
        restoreButton=
                v.findViewById(R.id.restore);

        deleteButton.setOnClickListener(this);
        restoreButton. setOnClickListener(this);
        

        detailsParent=v.findViewById(R.id.detailsParent);
        // Tapping the details panel itself hides it again; the info menu item is the other way to
        // toggle it.
        detailsParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }
        });

        nameText=v.findViewById(R.id.name);
        pathText=v.findViewById(R.id.path);
        sizeText=v.findViewById(R.id.size);
        dimsText=v.findViewById(R.id.dims);
        createdText=v.findViewById(R.id.created);
        dimensionText=v.findViewById(R.id.dimensionTxt);
        viewPager=v.findViewById(R.id.viewPager);
        // The adapter reads files directly, so it must be set after onCreate has filled that list.
        viewPager.setAdapter(new FilePagerAdapter(getChildFragmentManager()));
        // refresh the details and the menu when the page changes
        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDetails(position);

                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });
        // With a nonzero index the pager reports the change through onPageSelected, which fills
        // the details.
        viewPager.setCurrentItem(selectedPosition);
        // Keeps at most five pages on each side alive, for example 3 for a list of 3 files and 5
        // for a list of 12.
        viewPager.setOffscreenPageLimit(files.size()<=5?files.size():5);

        // Starting on index 0 is not a page change, so onPageSelected does not fire and the
        // details are filled directly.
        if(selectedPosition==0) showDetails(0);

        // Without this call the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.select_file_preview,menu);

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Passes the visibility flag straight to the pager's setTouchControl whenever a visibility
        // change is reported.
        viewPager.setTouchControl(visible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.info:
                // Toggles the panel, so each press of info flips it between shown and gone; other
                // items return false so the activity can handle them.
                detailsParent.setVisibility(detailsParent.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);

                return true;
        }
        return false;
    }


    /**
     * Reads the file on disk at files[position], so position must be a valid index. File.length
     * and lastModified return 0 for a missing file, which shows as zero size and the epoch date.
     */
    public final void showDetails(int position) {

        File file=new File(files.get(position).getPath());

        nameText.setText(file.getName());
        pathText.setText(file.getAbsolutePath());
        sizeText.setText(Formatter.formatFileSize(getActivity(),file.length()));
        if(files.get(position).getFileType()== HiderConstants.HomeItemType.IMAGE) {
            dimensionText.setText("Dimension :");
            // inJustDecodeBounds reads only the header and fills outWidth and outHeight without
            // loading pixels, so a 4000 by 3000 photo shows 4000x3000; if decoding fails both stay
            // -1.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            dimsText.setText(options.outWidth + "x" + options.outHeight);
        }else {
            // Every type other than IMAGE shows the duration stored in the model instead of pixel
            // dimensions.
            dimensionText.setText("Duration :");

            dimsText.setText(
                    CommonUtils.getTimeString(files.get(position).getDuration()));
        }
          createdText.setText(dateFormat.format(new Date(file.lastModified())) );

    }

    /**
     * Builds pages from files on demand; because getItemPosition says no page keeps its place,
     * notifyDataSetChanged discards and rebuilds every page after a removal.
     */
    public class FilePagerAdapter extends FragmentStatePagerAdapter {
        public FilePagerAdapter(FragmentManager fm) {
            // Behaviour flag 0 is the legacy user-visible-hint mode of FragmentStatePagerAdapter.
            super(fm,0);
        }

        @Override
        public int getCount() {
            return files.size();
        }
        @Override
        public int getItemPosition(Object object) {
            // recreate the pages whenever the list changes
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            FileModel file=files.get(position);

            Fragment frag=null;
                frag=new ImageViewerFragment();

            Bundle args = new Bundle();
            // The viewer fragment receives the whole FileModel as a Parcelable under the key args.
            args.putParcelable("args",file);

            frag.setArguments(args);

            return frag;

        }

    }

    @Override
    public void onClick(View view) {

        // Both buttons act on the page on screen at the moment of the click; the list wraps that
        // one file, so the dialog text always reads 1 File.
        FileModel fileModel=files.get(viewPager.getCurrentItem());

            ArrayList<FileModel> list = new ArrayList<>();

            list.add(fileModel);


        switch (view.getId()){
            case R.id.restore:


                AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.restore_all_alert, null, false);

                builder2.setView(view2);
                AlertDialog dialog2 = builder2.create();

                TextView header2 = view2.findViewById(R.id.header);
                header2.setText("Restore");
                TextView message2 = view2.findViewById(R.id.message);
                message2.setText(String.format("%d %s will be Restored to Privacy Calculator Galery, Are you sure ?", list.size(), list.size() == 1 ? "File" : "Files"));
                TextView cancel2 = view2.findViewById(R.id.cancelAlert);
                cancel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissRestoreDialog(dialog2);
                    }
                });

                TextView done2 = view2.findViewById(R.id.done);
                // The done button captures the dialog, the model and the list so the task callback
                // can close the dialog and remove that exact model.
                done2.setOnClickListener(new RestoreClickListener(dialog2,fileModel,list));

                // Returning right after showing the dialog keeps the delete case from running for
                // a restore click.
                showDialog(dialog2);

                return;

            case R.id.deleteParmanently:




                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view_ = LayoutInflater.from(getActivity()).inflate(R.layout.delete_all_alert, null, false);

                builder.setView(view_);
                AlertDialog dialog = builder.create();

                TextView header_ = view_.findViewById(R.id.header);
                header_.setText("Delete");
                TextView message_ = view_.findViewById(R.id.message);
                message_.setText(String.format("%d %s will be lost forever, Are you sure ?", list.size(), list.size() == 1 ? "File" : "Files"));
                TextView cancel = view_.findViewById(R.id.cancelAlert);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDeleteDialog(dialog);
                    }
                });

                TextView done = view_.findViewById(R.id.done);
                done.setOnClickListener(new DeleteClickListener(dialog,fileModel,list));

                showDialog(dialog);

                return;



        }


    }

    /**
     * All four dismiss helpers forward to dismissDialog; separate names tell the user's cancel
     * apart from the close after a task finishes.
     */
    void dismissDeleteDialog(AlertDialog dialog){

        dismissDialog(dialog);
    }

    private void dismissAfterDelete(AlertDialog dialog)
    {
        dismissDialog(dialog);
    }
    void dismissRestoreDialog(AlertDialog dialog){
        dismissDialog(dialog);
    }
    private void dismissAfterRestore(AlertDialog dialog)
    {
        dismissDialog(dialog);
    }

    /**
     * Runs DeleteDatabaseFilesTask on the list and, on completion, updates the pager through the
     * enclosing fragment's fields.
     */
    public class DeleteClickListener implements View.OnClickListener{
        FileModel model;
        AlertDialog dialog;
        ArrayList<FileModel>  list;

        public DeleteClickListener(AlertDialog dialog_,
                                    FileModel model,
                                    ArrayList<FileModel>  list){
            dialog=dialog_;
            this.model=model;
            this.list=list;
        }

        @Override
        public void onClick(View view) {
            // Disabling the button keeps a second tap from starting another task while the first
            // is still running.
            view.setEnabled(false);
            new DeleteTask(
                    ImageViewerRecycle.this.getActivity()).execute(list);
        }

        public class DeleteTask extends DeleteDatabaseFilesTask {


            public DeleteTask(Context context) {
                super(context);
            }

            /**
             * The dialog closes and a toast reports the outcome before the model leaves files,
             * whether or not every deletion succeeded.
             */
            @Override
            public void onDeleteComplete(boolean success) {

                dismissAfterDelete(dialog);

                if(success){

                    Toast.makeText(ImageViewerRecycle.this.getActivity(), "All Files Deleted !!!", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(ImageViewerRecycle.this.getActivity(), "Unable to Delete some files!!!", Toast.LENGTH_SHORT).show();
                }

                // Removes the first entry equal to model; the pager keeps its index, so after
                // removing item 2 of 5 index 2 now shows what was item 3.
                files.remove(
                     model);
                viewPager.getAdapter().notifyDataSetChanged();
                // An empty list leaves nothing to show, so the viewer navigates back instead of
                // calling showDetails on an invalid index.
                if(files.size()==0)
                    Navigation.findNavController(ImageViewerRecycle.this.requireView()).navigateUp();
                // A page index left unchanged selects no page, so the details are filled here.
                else showDetails(viewPager.getCurrentItem());

            }
        }


    }

    /**
     * Same flow as DeleteClickListener but runs RestoreFilesTask, whose completion callback is
     * also named onDeleteComplete.
     */
    public class RestoreClickListener implements View.OnClickListener{
        FileModel model;
        AlertDialog dialog;
        ArrayList<FileModel>  list;

        public RestoreClickListener(AlertDialog dialog_,
                                    FileModel model,
                                    ArrayList<FileModel> list)
        {
            dialog=dialog_;
            this.model=model;
            this.list=list;
        }

        @Override
        public void onClick(View view) {
            view.setEnabled(false);
            new RestoreTask(
                    ImageViewerRecycle.this.getActivity()).execute(list);
        }

        public class RestoreTask extends RestoreFilesTask {

            public RestoreTask(Context context) {
                super(context);
            }

            @Override
            public void onDeleteComplete(boolean success) {

                dismissAfterRestore(dialog);
                if(success){

                    Toast.makeText(ImageViewerRecycle.this.getActivity(), "All files restored !!!", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(ImageViewerRecycle.this.getActivity(), "Unable to restore some files", Toast.LENGTH_SHORT).show();
                }

                // A restored file leaves this list just like a deleted one, even when the restore
                // reported a failure.
                files.remove(model);
                viewPager.getAdapter().notifyDataSetChanged();
                if(files.size()==0)
                    Navigation.findNavController(ImageViewerRecycle.this.requireView()).navigateUp();
                else showDetails(viewPager.getCurrentItem());

            }
        }


    }
}
