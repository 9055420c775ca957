/*
 * A bottom sheet that lists the current user's folders of one media type and hands the tapped
 * folder back to its parent fragment. newInstance packs an excluded folder id, a request code and
 * the type name into the arguments. onCreate reads them, opens the database helper, loads the list
 * through reloadFolders and takes the parent as FolderClickListener. Tapping a row saves that
 * folder's name as the default for the type, calls the listener with the request code and closes
 * the sheet. showDialog and dismissDialog track one open AlertDialog in the dialog field so that
 * onPause can close it.
 */
package app.folders.picker;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FolderClickListener;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants;
import app.database.DatabaseHelper;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.valvatec.R;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.hider.CalcxApplication;

import java.util.ArrayList;

public class FolderPickerFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    public RecyclerView folderList;
    public DatabaseHelper folderRepository;
    public HiderConstants.MediaType folderType;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments come only from newInstance.
     */
    public FolderPickerFragment() {
        // New-folder dialog listener; it is created here but never attached to a view.
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_folder_layout, null, false);
                final EditText name = (EditText) view.findViewById(R.id.name);
                final TextView submit = (TextView) view.findViewById(R.id.submit);
                final TextView cancel = (TextView) view.findViewById(R.id.cancel);
                final TextView error = (TextView) view.findViewById(R.id.error);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(view);
                builder.setView(view);
                builder.setView(view);
                // Because the dialog is not cancelable, only the cancel button or dismissDialog
                // closes it.
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();

                // Going through showDialog records the dialog, so onPause can close it.
                showDialog(dialog);

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String folderName = name.getText().toString();
                        // A name counts only if it has a non-whitespace character; for example, "
                        // " trims to empty and shows the valid-name error.
                        if (!folderName.isEmpty() && !folderName.trim().isEmpty()) {
                            // Duplicates are checked by name, type and current user id. On success
                            // the list is rebuilt from the database, the dialog is closed and the
                            // adapter is told to redraw.
                            if (!folderRepository.folderExists(folderName, folderType, CalcxApplication.instance.getCurrentUser().getUseridString())) {
                                folderRepository.insertFolder(folderName, folderType.name(), CalcxApplication.instance.getCurrentUser().getUseridString());
                                reloadFolders();
                                dismissDialog(dialog);
                                folderList.getAdapter().notifyDataSetChanged();
                            } else {
                                error.setText("Folder Already exists");
                            }
                        } else {
                            error.setText("Please Enter a valid name");
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(dialog);
                    }
                });
            }
        };
    }

    /**
     * The parent fragment, cast in onCreate; each row tap reports to it.
     */
    public FolderClickListener listener;
    /**
     * The AlertDialog last shown through showDialog, or null after dismissDialog.
     */
    public AlertDialog dialog;


    public static FolderPickerFragment newInstance(Integer exclude, int requestCode, HiderConstants.MediaType folderType) {
        FolderPickerFragment fragment = new FolderPickerFragment();
        Bundle bundle = new Bundle();
        // A null exclude is stored as -1, which is the same value excludeId defaults to in
        // onCreate.
        bundle.putInt("exclude",exclude==null?-1:exclude);
        bundle.putInt("rqcode", requestCode);
        // The type is saved by enum name and restored with valueOf in onCreate; a null folderType
        // throws here.
        bundle.putString("foldertype",folderType.name());
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.save_to_folder_list, container, false);
        return view;
    }

    /**
     * Shows the dialog, then remembers it in the dialog field so that a later dismissDialog can
     * close it.
     */
    public void showDialog(AlertDialog dialog) {
        dialog.show();
        this.dialog = dialog;
    }

    /**
     * A null or already hidden dialog is skipped. The field is cleared in every case, even when
     * the argument is not the stored dialog.
     */
    public void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        this.dialog = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open new-folder dialog so it does not stay up while the fragment is paused.
        dismissDialog(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("Select Folder");
        folderList = (RecyclerView) view.findViewById(R.id.folderList);
        folderList.setHasFixedSize(true);
        // orientation 1 = vertical
        folderList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter reads the folders field directly, and onCreate fills that list before this
        // runs.
        FolderAdapter adapter = new FolderAdapter();
        folderList.setAdapter(adapter);
    }

    /**
     * Loads folders of folderType for the current user, then removes at most one entry whose id
     * equals excludeId; if several match, the last one found is removed. For example, ids 3, 5 and
     * 7 with excludeId 5 leave 3 and 7. clear and addAll keep the same list instance the adapter
     * uses, so notifyDataSetChanged is enough to refresh it.
     */
    public final void reloadFolders() {

        folders.clear();
        folders.addAll(folderRepository.loadFoldersByType(folderType.name(),CalcxApplication.instance.getCurrentUser().getUseridString()));
        FoldersModel removeRef = null;
        for (FoldersModel model : folders) {
            // A folder with a null id is compared as -1.
            int cid = model.getId() != null ? model.getId() : -1;
            if (cid == excludeId)
                removeRef = model;
        }
        if (removeRef != null) {
            folders.remove(removeRef);
        }
    }

    /**
     * Filled only by reloadFolders; the adapter and the row click listener index into it by
     * position.
     */
    public ArrayList<FoldersModel> folders = new ArrayList<>();
    /**
     * -1 means no folder id has been excluded through the arguments.
     */
    public int excludeId = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        ((TextView) v).getText().toString();
        throw new NullPointerException();
    }

    /**
     * Passed back unchanged with the chosen folder so the parent can tell which request is being
     * answered.
     */
    public int requestCode;

    /**
     * The constructor takes the inflater from getContext(), so the adapter must be built while the
     * fragment is attached, as onViewCreated does.
     */
    public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public LayoutInflater inflater;

        public FolderAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports the same type, so the single FolderViewHolder layout serves all
            // rows.
            return 1415;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new FolderViewHolder(inflater.inflate(R.layout.select_folder_view_holder, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final FolderViewHolder viewHolder = (FolderViewHolder) holder;
            viewHolder.folderNameView.setText(folders.get(position).getName());
            viewHolder.parentView.setOnClickListener(itemClickListener);
            // The tag is reset on every bind because recycled views move between positions;
            // itemClickListener reads it back to find the folder.
            viewHolder.parentView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }


        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                FoldersModel folder = folders.get(position);
                // The preference key is "key_def_fol" plus the type name, for example
                // key_def_folIMAGE, so each media type keeps its own default folder.
                CommonUtils.putStringPref(getActivity(),"key_def_fol"+folderType.name(),folder.getName());
                // The preference is written before the listener is called, and dismiss() runs last.
                listener.onFolderClick(folder, requestCode);
                dismiss();
            }
        };

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * Holds the folder-name text and the clickable row container from select_folder_view_holder.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView folderNameView;
        public LinearLayout parentView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            folderNameView = (TextView) itemView.findViewById(R.id.folderName);
            parentView = (LinearLayout) itemView.findViewById(R.id.parent);
        }
    }


    /**
     * folderRepository and folderType must be set before reloadFolders runs, because it reads
     * both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folderRepository = new DatabaseHelper(getContext());
        excludeId = getArguments().getInt("exclude", -1);
        requestCode = getArguments().getInt("rqcode");
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
        // when the key is missing.
        folderType= HiderConstants.MediaType.valueOf(getArguments().getString("foldertype"));
        reloadFolders();
        listener = (FolderClickListener) getParentFragment();
    }


}
