/*
 * Sorts file entries in place by name in ascending order and returns the given list.
 */
package app.sorting;

import com.valvatec.database.models.FileModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NameAscSorter implements FileSorter<FileModel> {

    @Override
    public List<FileModel> sort(List<FileModel> photoList) {
        Collections.sort(photoList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                FileModel p1 = (FileModel) o1;
                FileModel p2 = (FileModel) o2;

                // String.compareTo orders by UTF-16 code units, so it is case-sensitive: "Zoo"
                // sorts before "apple".
                return p1.getName().compareTo(p2.getName());
            }
        });

        return photoList;
    }
}
