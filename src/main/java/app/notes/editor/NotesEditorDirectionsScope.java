package app.notes.editor;

// Marker type taken by an alternative constructor of the notes directions class.
public class NotesEditorDirectionsScope {
}
