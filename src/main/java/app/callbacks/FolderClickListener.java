package app.callbacks;

import com.valvatec.database.models.FoldersModel;

/**
 * Supplies the picked folder with the request code its picker was opened with.
 */
public interface FolderClickListener {
    void onFolderClick(FoldersModel folder, int requestCode);
}
