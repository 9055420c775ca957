/*
 * Sorts file entries in place by their added value, smallest first, and returns the same list
 * object it was given.
 */
package app.sorting;

import com.valvatec.database.models.FileModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddedAscSorter implements FileSorter<FileModel> {
    @Override
    public List<FileModel> sort(List<FileModel> photoList) {
        Collections.sort(photoList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                FileModel p1 = (FileModel) o1;
                FileModel p2 = (FileModel) o2;
                // Long.compareTo yields -1, 0 or 1 for smaller, equal or larger.
                return Long.valueOf(p1.getAdded()).compareTo(Long.valueOf(p2.getAdded()));
            }
        });

        return photoList;
    }
}
