/*
 * Carries one optional NotesModel argument for the action from the notes list to the note editor,
 * kept in a public map. getArguments chooses how the model goes into the Bundle based on what the
 * NotesModel class implements. equals, hashCode and toString delegate to the model's own equals,
 * hashCode and toString.
 */
package app.notes.editor;

import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import com.valvatec.R;
import com.valvatec.database.models.NotesModel;

import java.io.Serializable;
import java.util.HashMap;

public class ActionNotesActivityToNotesEditor
        implements NavDirections {
    /**
     * Callers put the model under noteModel; any other type there makes the casts below throw
     * ClassCastException.
     */
    public final HashMap arguments = new HashMap();

    public ActionNotesActivityToNotesEditor(NotesEditorDirectionsScope scope) {
    }

    public ActionNotesActivityToNotesEditor() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (arguments.containsKey("noteModel")) {
            NotesModel noteModel = (NotesModel) arguments.get("noteModel");
            // The test is on the class, not the instance, so the same branch is taken on every
            // call. A null model also takes this branch, because null can be cast to Parcelable.
            if (Parcelable.class.isAssignableFrom(NotesModel.class) || noteModel == null) {
                bundle.putParcelable("noteModel", (Parcelable) Parcelable.class.cast(noteModel));
            } else if (Serializable.class.isAssignableFrom(NotesModel.class)) {
                // Reached only when NotesModel is not Parcelable but is Serializable.
                bundle.putSerializable("noteModel", (Serializable) Serializable.class.cast(noteModel));
            } else {
                // Thrown when the Bundle is built, at navigation time, if the class implements
                // neither interface.
                throw new UnsupportedOperationException(NotesModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // An unset argument still writes the key with a null value, so the receiver finds
            // noteModel present.
            bundle.putSerializable("noteModel", null);
        }
        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.action_notesActivity_to_notesEditor;
    }

    public NotesModel getNoteModel() {
        return (NotesModel) arguments.get("noteModel");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || ActionNotesActivityToNotesEditor.class != object.getClass()) {
            return false;
        }
        ActionNotesActivityToNotesEditor that = (ActionNotesActivityToNotesEditor) object;
        if (arguments.containsKey("noteModel") != that.arguments.containsKey("noteModel")) {
            return false;
        }
        // Two actions whose maps both lack the key, or both hold null, are equal; otherwise
        // NotesModel.equals decides.
        if (getNoteModel() != null ? !getNoteModel().equals(that.getNoteModel()) : that.getNoteModel() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getNoteModel() != null ? getNoteModel().hashCode() : 0);
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        return "ActionNotesActivityToNotesEditor(actionId=" + getActionId() + "){" +
                "noteModel=" + getNoteModel() +
                "}";
    }
}
