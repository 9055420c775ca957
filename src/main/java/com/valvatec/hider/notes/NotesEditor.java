/*
 * Edits one note, or writes a new one when no "noteModel" argument is passed. For an existing note
 * the text field starts read-only and becomes editable on a tap. onFocusChange records focus in
 * focused and invalidates the menu, so onCreateOptionsMenu shows Save only while the user is
 * editing. Save updates the existing note or inserts a new row. The system back button and the
 * toolbar arrow both go through handleBack, which first leaves editing and only then navigates up.
 */
package com.valvatec.hider.notes;

import androidx.navigation.Navigation;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.support.navigation.args.ArgsHelper;
import app.hider.ui.BaseFragment;
import app.notes.editor.NotesEditorArgs;
import app.database.DatabaseHelper;
import app.hider.tasks.CommonUtils;

import com.valvatec.R;
import com.valvatec.database.models.NotesModel;
import com.valvatec.hider.CalcxApplication;

import java.io.Serializable;
import java.util.HashMap;

public class NotesEditor extends BaseFragment  implements View.OnFocusChangeListener, View.OnClickListener {
    public NotesModel note;
    public DatabaseHelper notesDatabase;
    public EditText editText;
    /**
     * Read by onCreateOptionsMenu to decide whether Save is visible.
     */
    public boolean focused=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout=inflater.inflate(R.layout.note_editor,container,false);
        notesDatabase=new DatabaseHelper(getActivity());
        Toolbar toolbar=layout.findViewById(R.id.toolbar) ;
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Edit Note");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        editText=layout.findViewById(R.id.text);
        // An opened note is first shown read-only; onClick turns editing on.
        editText.setFocusable(false);
        editText.setOnFocusChangeListener(this);
        editText.setOnClickListener(this);
        Bundle arguments=getArguments();
        HashMap<String, Object> argumentMap=new HashMap<>();
        NotesModel noteModel;
        // the note to edit is optional; without it a new note is written
        if (ArgsHelper.hasArgument(NotesEditorArgs.class, arguments, "noteModel")){
            // Fails at once if NotesModel is neither Parcelable nor Serializable, the two kinds
            // this check requires for an object read back from a Bundle.
            if (!Parcelable.class.isAssignableFrom(NotesModel.class)
                    && !Serializable.class.isAssignableFrom(NotesModel.class)){
                throw new UnsupportedOperationException(NotesModel.class.getName()
                        + " must implement Parcelable or Serializable or must be an Enum.");
            }
            noteModel=(NotesModel) arguments.get("noteModel");
        }else{
            noteModel=null;
        }
        argumentMap.put("noteModel", noteModel);
        note=(NotesModel) argumentMap.get("noteModel");
        if (note!=null){
            editText.setText(note.getContent());
            // Puts the cursor after the last character.
            editText.setSelection(note.getContent().length());
        }else{
            // A new note goes straight into editing with the keyboard shown.
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            CommonUtils.showKeyboard(getActivity());
        }
        setHasOptionsMenu(true);
        return layout;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.save){
            String message;
            // Empty text writes nothing, whether the note is new or existing.
            if (editText.getText().toString().length()==0){
                message="Nothing to Save";
            }else{
                if (note!=null){
                    note.setContent(editText.getText().toString());
                    notesDatabase.updateNote(note);
                }else{
                    NotesModel newNote=new NotesModel();
                    newNote.setContent(editText.getText().toString());
                    newNote.setUserId(CalcxApplication.instance.getCurrentUser().getUseridString());
                    // The value returned by insertNote becomes the new note's id.
                    newNote.setId(notesDatabase.insertNote(newNote));
                    // Kept, so a second Save updates this row instead of inserting another.
                    note=newNote;
                }
                // Leaving editing clears focus, and onFocusChange then hides Save again.
                CommonUtils.hideKeyboard(getActivity());
                editText.setFocusableInTouchMode(false);
                editText.clearFocus();
                message="Saved Successfully";
            }
            Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public void handleBack() {
        // Back works in two steps. While editing, a press only drops focus; the next press leaves
        // the screen. Nothing is saved here.
        if (editText.hasFocus()){
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
        }else{
            Navigation.findNavController(requireView()).navigateUp();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.note_edit,menu);
        menu.findItem(R.id.save).setVisible(focused);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to this fragment's lifecycle, so the callback handles back presses only while the
        // fragment is at least started.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text:{
                // Besides the new-note case at creation, this tap is the only place editing is
                // switched on.
                editText.setFocusableInTouchMode(true);
                editText.setEnabled(true);
                editText.requestFocus();
                CommonUtils.showKeyboard(getActivity());
            }
            break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused=hasFocus;
        // Runs onCreateOptionsMenu again, so Save's visibility follows the new focus state.
        getActivity().invalidateOptionsMenu();
    }
}
