package com.galvivo.utils.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * List helpers.
 */
public class CollectionUtil {

    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Calls the action for each element; a null list does nothing. */
    public static <T> void forEach(List<T> list, Consumer<T> action) {
        if (list == null) {
            return;
        }
        for (T item : list) {
            // Adding to or removing from an ArrayList inside the action throws
            // ConcurrentModificationException.
            action.accept(item);
        }
    }

    /** The elements that pass the test, in order; empty for a null list. */
    public static <T> List<T> filter(List<T> list, Predicate<T> test) {
        // Always a new list, never the input itself.
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            if (test.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Splits the list into runs of neighbours that compare equal (compare == 0), in order. Sort
     * the list first to get one group per key.
     */
    public static <T> List<List<T>> groupBy(List<T> list, Comparator<T> comparator) {
        List<List<T>> groups = new ArrayList<>();
        if (list == null) {
            return groups;
        }
        // Stays null until the first item, so an empty list gives no groups.
        List<T> current = null;
        for (T item : list) {
            // Compares each item with the last item of the current run. [1,1,2,1] gives
            // [[1,1],[2],[1]].
            if (current == null || comparator.compare(current.get(current.size() - 1), item) != 0) {
                current = new ArrayList<>();
                groups.add(current);
            }
            current.add(item);
        }
        return groups;
    }
}
