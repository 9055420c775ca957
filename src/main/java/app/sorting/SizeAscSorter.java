/*
 * Sorts file entries in place by the byte length of the file at each entry's path, smallest first,
 * and returns the given list.
 */
package app.sorting;

import com.valvatec.database.models.FileModel;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SizeAscSorter implements FileSorter<FileModel> {

    @Override
    public List<FileModel> sort(List<FileModel> photoList) {
        Collections.sort(photoList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                FileModel p1 = (FileModel) o1;
                FileModel p2 = (FileModel) o2;

                File f1 = new File(p1.getPath());
                File f2 = new File(p2.getPath());

                // Lengths are read from the file system on every comparison; File.length returns 0
                // for a missing path, so such entries sort as empty files.
                return Long.valueOf(f1.length()).compareTo(Long.valueOf(f2.length()));
            }
        });

        return photoList;
    }
}
