package app.callbacks;

import com.valvatec.database.models.FoldersModel;

/**
 * Supplies the folder with its position, so implementers need not search for it.
 */
public interface FolderClickListener {
    void onFolderClick(FoldersModel folder, int position);
}
