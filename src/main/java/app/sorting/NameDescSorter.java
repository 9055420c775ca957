/*
 * Sorts entries in place by name and then reverses the list, giving descending order; the given
 * list is returned.
 */
package app.sorting;

import com.valvatec.database.models.FileModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NameDescSorter implements FileSorter<FileModel> {

    @Override
    public List<FileModel> sort(List<FileModel> photoList) {
        Collections.sort(photoList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                FileModel p1 = (FileModel) o1;
                FileModel p2 = (FileModel) o2;

                return p1.getName().compareTo(p2.getName());
            }
        });
        // Reversing after a stable sort places equal names in the reverse of their input order.
        Collections.reverse(photoList);

        return photoList;
    }
}
