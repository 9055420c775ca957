/*
 * Holds the optional NotesModel received by the note editor in a public map. The getter, equals,
 * hashCode and toString all read that single entry, and nothing here supplies a default.
 */
package app.notes.editor;

import androidx.navigation.NavArgs;

import com.valvatec.database.models.NotesModel;

import java.util.HashMap;

public class NotesEditorArgs
        implements NavArgs {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public NotesModel getNoteModel() {
        // Returns null when noteModel is unset or stored as null; any other type throws
        // ClassCastException.
        return (NotesModel) arguments.get("noteModel");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || NotesEditorArgs.class != object.getClass()) {
            return false;
        }
        NotesEditorArgs that = (NotesEditorArgs) object;
        // Presence is compared first, so an absent key and a key mapped to null are unequal even
        // though both getters return null.
        if (arguments.containsKey("noteModel") != that.arguments.containsKey("noteModel")) {
            return false;
        }
        if (getNoteModel() != null ? !getNoteModel().equals(that.getNoteModel()) : that.getNoteModel() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // A missing model gives 31; otherwise the result is 31 plus the model's hashCode.
        result = 31 * result + (getNoteModel() != null ? getNoteModel().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NotesEditorArgs{" +
                "noteModel=" + getNoteModel() +
                "}";
    }
}
