package com.alremex.mytaman.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListUtil {

    public interface UpdateList<T> {
        void updateList(ArrayList<T> list);
    }

    // Lists may hold null placeholder rows (header/footer): those do not count as items
    public static boolean listIsEmpty(ArrayList<?> list) {
        if (list == null) {
            return true;
        }
        for (Object item : list) {
            if (item != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Logs the given public fields of each item; a name may be a dotted path ("user.name").
     */
    public static void logList(ArrayList<?> list, String[] fieldNames) {
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            StringBuilder line = new StringBuilder();
            for (String fieldName : fieldNames) {
                if (line.length() > 0) {
                    line.append(", ");
                }
                line.append(fieldName).append(" = ").append(fieldValue(item, fieldName));
            }
            Log.d("logList[" + i + "]", item == null ? "null" : line.toString());
        }
    }

    private static String fieldValue(Object item, String fieldPath) {
        Object value = item;
        for (String name : fieldPath.split("\\.")) {
            if (value == null) {
                return "null";
            }
            try {
                value = value.getClass().getField(name).get(value);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                return "<no field " + name + ">";
            }
        }
        return String.valueOf(value);
    }

    // Removes the null placeholder rows at the first and the last position
    public static void cleanFirstAndLastNull(ArrayList<?> list) {
        if (list.size() > 0 && list.get(0) == null) {
            list.remove(0);
        }
        if (list.size() > 0 && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
        }
    }

    /**
     * Returns a new list: oldList with its items replaced by the items of newList that
     * sameItem compares equal (0) to, the other items of newList added, sorted newest first:
     * the callers' order compares by created_at ascending (Announcement, PushNotification),
     * and their screens, like their databases (ORDER BY created_at DESC), hold the latest
     * item at index 0 (getLatest...Date) and the earliest at the end (getEarliest...Date).
     */
    public static <T> ArrayList<T> merge(ArrayList<T> oldList, ArrayList<T> newList,
                                         Comparator<T> sameItem, Comparator<T> order) {
        ArrayList<T> merged = new ArrayList<>(oldList);
        for (T newItem : newList) {
            boolean replaced = false;
            for (int i = 0; i < merged.size(); i++) {
                if (sameItem.compare(merged.get(i), newItem) == 0) {
                    merged.set(i, newItem);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                merged.add(newItem);
            }
        }
        Collections.sort(merged, Collections.reverseOrder(order));
        return merged;
    }

    /**
     * Returns a new list: list with newItems put at the top (newest first; an item whose id
     * is already there replaces it), updatedItems replacing the items of the same id, and the
     * items of deletedItems removed. Matching is by idField; an entry of newItems, updatedItems
     * or deletedItems is either an item of the list's type or a bare id (String or Integer).
     * Bare ids in newItems and updatedItems carry no item, so they change nothing.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> mergeNewUpdateDelete(ArrayList<T> list, ArrayList<?> newItems,
                                                        ArrayList<?> updatedItems, ArrayList<?> deletedItems,
                                                        Field idField) throws IllegalAccessException {
        ArrayList<T> merged = new ArrayList<>(list);

        for (Object deleted : deletedItems) {
            int index = indexOfId(merged, idOf(deleted, idField), idField);
            if (index >= 0) {
                merged.remove(index);
            }
        }

        for (Object updated : updatedItems) {
            if (isItem(updated, idField)) {
                int index = indexOfId(merged, idOf(updated, idField), idField);
                if (index >= 0) {
                    merged.set(index, (T) updated);
                }
            }
        }

        int top = 0;
        for (Object added : newItems) {
            if (isItem(added, idField)) {
                int index = indexOfId(merged, idOf(added, idField), idField);
                if (index >= 0) {
                    merged.set(index, (T) added);
                } else {
                    merged.add(top++, (T) added);
                }
            }
        }
        return merged;
    }

    private static boolean isItem(Object entry, Field idField) {
        return idField.getDeclaringClass().isInstance(entry);
    }

    // Ids are compared as strings: the lists hold String ids, the server may send numbers
    private static String idOf(Object entry, Field idField) throws IllegalAccessException {
        Object id = isItem(entry, idField) ? idField.get(entry) : entry;
        return String.valueOf(id);
    }

    private static int indexOfId(ArrayList<?> list, String id, Field idField) throws IllegalAccessException {
        for (int i = 0; i < list.size(); i++) {
            if (idOf(list.get(i), idField).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    // A random permutation of 0..n-1
    public static ArrayList<Integer> randomizedSequence(int n) {
        ArrayList<Integer> sequence = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            sequence.add(i);
        }
        Collections.shuffle(sequence);
        return sequence;
    }
}
