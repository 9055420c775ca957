package app.sorting;

import java.util.List;

/**
 * Sorting strategy for a list of items.
 *
 * @param <T> item type
 */
public interface FileSorter<T> {

    /**
     * Returns the given list sorted.
     *
     * @param photoList list to be sorted
     * @return sorted list
     */
    List<T> sort(List<T> photoList);

}
