/*
 * A Runnable that refreshes the lower text line of one note row from its model's content.
 */
package app.notes.editor;

import android.view.View;

import com.valvatec.database.models.NotesModel;
import com.valvatec.hider.notes.NotesActivity;

public class NoteTextUpdater implements Runnable {
    public final NotesModel noteModel;
    public final NotesActivity.NoteViewHolder viewHolder;

    public NoteTextUpdater(NotesActivity.NotesAdapter notesAdapter, NotesModel noteModel, NotesActivity.NoteViewHolder viewHolder) {
        this.noteModel = noteModel;
        this.viewHolder = viewHolder;
    }

    @Override
    public void run() {
        // The helper's result is used with no null check, so a null result would throw at
        // length().
        String filteredText = NotesActivity.textAfterFirstLine(noteModel.getContent(), viewHolder.topText);
        // An empty result hides the view with GONE, so the row takes no space for it, and clears
        // any text left from earlier. Since run sets view state, it has to run on the thread that
        // owns the views.
        if (filteredText.length() == 0) {
            viewHolder.bottomText.setText("");
            viewHolder.bottomText.setVisibility(View.GONE);
        } else {
            viewHolder.bottomText.setText(filteredText);
            viewHolder.bottomText.setVisibility(View.VISIBLE);
        }
    }
}
