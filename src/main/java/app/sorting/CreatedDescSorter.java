/*
 * Orders file entries in place by created value, largest first, by sorting ascending and then
 * reversing; the given list is returned.
 */
package app.sorting;

import com.valvatec.database.models.FileModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CreatedDescSorter implements FileSorter<FileModel> {
    @Override
    public List<FileModel> sort(List<FileModel> photoList) {
        Collections.sort(photoList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                FileModel p1 = (FileModel) o1;
                FileModel p2 = (FileModel) o2;
                return Long.valueOf(p1.getCreated()).compareTo(Long.valueOf(p2.getCreated()));
            }
        });
        // Collections.sort is stable, so reversing afterwards puts entries with equal values in
        // the reverse of their input order.
        Collections.reverse(photoList);

        return photoList;
    }
}
