/*
 * Shows a bottom sheet that lists the current user's folders of one media type, headed by a row
 * that opens a dialog for creating a new folder. newInstance packs the request code and type into
 * the arguments. onCreate reads them and loads the folders, picking the remembered default as the
 * highlighted selection, and onViewCreated binds the list and takes the parent fragment as the
 * listener. Tapping a folder stores its name as the new default for that type, reports the folder
 * and request code to the listener, and closes the sheet. A folder created through the dialog is
 * saved to the database and the list reloads in place.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FolderClickListener;
import app.database.DatabaseHelper;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants;

import com.valvatec.R;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.hider.CalcxApplication;

import java.util.ArrayList;

public class SaveToFolderFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener
{

    public RecyclerView folderList;
    /**
     * Backs the folder list as well as the new-folder insert and existence check.
     */
    public DatabaseHelper folderStore;
    public ArrayList<FoldersModel> folders = new ArrayList<>();
    /**
     * Handed back unchanged to the listener with the chosen folder, so the parent can match the
     * answer to its request.
     */
    public int requestCode;
    public FolderClickListener listener;
    /**
     * Selects which folders load and forms the preference key "key_def_fol" plus its enum name, so
     * each media type remembers its own default.
     */
    public HiderConstants.MediaType folderType;
    public AlertDialog dialog;

    /**
     * The folder drawn highlighted; loadFolders chooses it and each tap on a folder replaces it.
     */
    public FoldersModel selectedFolder;

    @Override
    public void onPause()
    {
        super.onPause();
        // Closes a new-folder dialog that is still open, so it does not stay up over a paused
        // sheet.
        dismissDialog(dialog);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        folderStore = new DatabaseHelper(getContext());
        // Arguments must come from newInstance; without them getArguments returns null and this
        // line throws.
        requestCode = getArguments().getInt("rqcode");
        // valueOf throws IllegalArgumentException for a name that is not a MediaType constant.
        folderType = HiderConstants.MediaType.valueOf(getArguments().getString("foldertype"));
        // Loaded here, before the view exists, so the adapter created in onViewCreated already has
        // its data.
        loadFolders();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.save_to_folder_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        folderList = view.findViewById(R.id.folderList);
        folderList.setHasFixedSize(true);
        folderList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        folderList.setAdapter(new FolderAdapter());
        // The parent fragment must implement FolderClickListener, or this cast throws
        // ClassCastException.
        listener = (FolderClickListener) getParentFragment();
        TextView title = view.findViewById(R.id.title);
        // Any type other than IMAGE gets the video title, "Select Video".
        String folderTypesString = folderType == HiderConstants.MediaType.IMAGE ? "Image" : "Video";
        title.setText(String.format("Select %s", folderTypesString));
    }

    @Override
    public void onClick(View view)
    {
        String s = ((TextView) view).getText().toString();
        throw null;
    }

    /**
     * The dialog is kept so that onPause and the submit and cancel handlers can close it later.
     */
    public void showDialog(AlertDialog dialog)
    {
        dialog.show();
        this.dialog = dialog;
    }

    /**
     * Clears the tracked dialog whichever dialog was passed in and whether or not it was showing,
     * so a later onPause has nothing to close.
     */
    public void dismissDialog(AlertDialog dialog)
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        this.dialog = null;
    }

    /**
     * Row 0 is the create-folder entry, and rows 1 to n map to folders 0 to n-1; with three
     * folders there are four rows, and row 2 shows folders.get(1).
     */
    public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        /**
         * Built when onViewCreated constructs the adapter; the fragment is attached by then, so
         * getContext is non-null.
         */
        public LayoutInflater inflater = LayoutInflater.from(getContext());

        @Override
        public int getItemViewType(int position)
        {
            if (position == 0)
            {
                return 1414;
            }
            else
            {
                return 1415;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            if (viewType == 1414)
            {
                return new SaveToFolderFragment.CreateFolderHolder(inflater.inflate(R.layout.create_folder_view_holder, parent, false));
            }
            else
            {
                return new SaveToFolderFragment.FolderHolder(inflater.inflate(R.layout.select_folder_view_holder, parent, false));
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Listeners are set on every bind because recycled holders keep whatever they were
            // given before.
            if (holder instanceof SaveToFolderFragment.CreateFolderHolder)
            {
               ((CreateFolderHolder) holder).container.setOnClickListener(newFolderClickListener);
            }
            else if (holder instanceof FolderHolder)
            {
                FolderHolder h = (SaveToFolderFragment.FolderHolder) holder;
                // Folders are compared by name, and both colour branches set a colour so a
                // recycled row drops the highlight of the folder it showed before; selectedFolder
                // is read without a null check, so loadFolders must have found one.
                if (selectedFolder.getName().equals(folders.get(position - 1).getName()))
                {
                    h.folderName.setTextColor(ContextCompat.getColor(getContext(),R.color.blue_button));
                }
                else
                {
                    h.folderName.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                }
                h.folderName.setText((folders.get(position - 1)).getName());
                h.container.setOnClickListener(itemClickListener);
                // The tag stores the index into folders, not the adapter position, and
                // itemClickListener reads it back.
                h.container.setTag(position - 1);
            }
        }

        @Override
        public int getItemCount()
        {
            // One extra row for the create-folder entry, so an empty folder list still shows it.
            return folders.size() + 1;
        }

        public View.OnClickListener itemClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int position = (int) v.getTag();
                FoldersModel folder = folders.get(position);
                selectedFolder = folder;
                // Storing the name makes loadFolders highlight this folder the next time the sheet
                // opens for the same type.
                CommonUtils.putStringPref(getActivity(), "key_def_fol" + folderType.name(),selectedFolder.getName());
                // listener is set in onViewCreated, which runs before any row can be tapped.
                listener.onFolderClick(folder, requestCode);
                dismiss();
            }
        };
    }

    public class FolderHolder extends RecyclerView.ViewHolder
    {

        public TextView folderName;
        public LinearLayout container;

        public FolderHolder(View itemView)
        {
            super(itemView);
            folderName = itemView.findViewById(R.id.folderName);
            container = itemView.findViewById(R.id.parent);
        }
    }

    public class CreateFolderHolder extends RecyclerView.ViewHolder
    {

        public LinearLayout container;

        public CreateFolderHolder(View itemView)
        {
            super(itemView);
            container = itemView.findViewById(R.id.parent);
        }
    }

    /**
     * Refills folders from the database for the current user and this type, then picks
     * selectedFolder: the last folder whose name equals the stored default, or else one named
     * "Default". selectedFolder is not cleared first, so on a reload where the stored name matches
     * nothing, the earlier choice stays and the "Default" fallback is skipped.
     */
    public final void loadFolders()
    {
        folders.clear();
        folders.addAll(folderStore.loadFoldersByType(folderType.name(), CalcxApplication.instance.getCurrentUser().getUseridString()));
        String defaultFolder = CommonUtils.getStringPref(getContext(),"key_def_fol" + folderType.name(), "Default");
        // There is no break, so if two folders share the name, the last one wins.
        for (FoldersModel file: folders)
        {
            if (file.getName().equals(defaultFolder))
            {
                selectedFolder = file;
            }
        }
        if (selectedFolder == null)
        {
            for (FoldersModel file: folders)
            {
                if (file.getName().equals("Default"))
                {
                    selectedFolder = file;
                }
            }
        }
    }

    /**
     * Each tap on the create row builds a new dialog; with back and outside taps disabled, it
     * closes only through submit, cancel or onPause.
     */
    public View.OnClickListener newFolderClickListener =new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            LayoutInflater factory = LayoutInflater.from(getActivity());
            final View dialogView = factory.inflate(R.layout.new_folder_layout, null, false);
            final EditText nameInput = dialogView.findViewById(R.id.name);
            final TextView submit = dialogView.findViewById(R.id.submit);
            final TextView cancel = dialogView.findViewById(R.id.cancel);
            final TextView error = dialogView.findViewById(R.id.error);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // custom content view, dialog not cancelable
            AlertDialog.Builder params = builder;
            params.setView(dialogView);
            params.setView(dialogView);
            params.setView(dialogView);
            params.setCancelable(false);
            final AlertDialog dialog = builder.create();

            // showDialog also tracks the dialog, so onPause can close it if it is still open.
            showDialog(dialog);
            submit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String name = nameInput.getText().toString();
                    // The second check rejects names made only of spaces, such as "   ".
                    if (name.isEmpty() || name.trim().isEmpty())
                    {
                        error.setText("Please Enter a valid name");
                    }
                    else if (folderStore.folderExists(name, folderType, CalcxApplication.instance.getCurrentUser().getUseridString()))
                    {
                        // The name is checked as typed, untrimmed, against this user's folders of
                        // the same type.
                        error.setText("Folder Already exists");
                    }
                    else
                    {
                        // Insert, reload, then notify: loadFolders refreshes the list and the
                        // selection before notifyDataSetChanged redraws every row, including the
                        // create row at position 0.
                        folderStore.insertFolder(name, folderType.name(), CalcxApplication.instance.getCurrentUser().getUseridString());
                        loadFolders();
                        SaveToFolderFragment.this.dismissDialog(dialog);
                        folderList.getAdapter().notifyDataSetChanged();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    SaveToFolderFragment.this.dismissDialog(dialog);
                }
            });
        }
    };

    /**
     * The type is stored by its enum name, and onCreate turns it back with valueOf.
     */
    public static SaveToFolderFragment newInstance(int requestCode, HiderConstants.MediaType folderType)
    {
        Bundle args = new Bundle();
        // The keys "rqcode" and "foldertype" must match the ones onCreate reads.
        args.putInt("rqcode",requestCode);
        args.putString("foldertype",folderType.name());
        SaveToFolderFragment fragment = new SaveToFolderFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
