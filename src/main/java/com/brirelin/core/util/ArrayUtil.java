package com.brirelin.core.util;

import java.lang.reflect.Array;

/**
 * Array helpers, among them a grow array: an Object[] filled from the front, grown as needed and
 * trimmed to a typed array by finalizeGrowArray.
 */
public class ArrayUtil {

    /**
     * Puts the element into the first free slot of the array, which is created or enlarged by
     * growBy slots when needed; returns the array to use from then on.
     */
    public static Object[] addToGrowArray(Object[] array, Object element, int growBy) {
        // A null slot marks the end of the used part, so elements must not be null and the array
        // must be filled from the front.
        int used = array == null ? 0 : countUsed(array);
        if (array == null || used == array.length) {
            // growBy below 1 still grows by one slot; a full array of 4 with growBy 3 becomes 7
            // long.
            Object[] grown = new Object[used + Math.max(growBy, 1)];
            if (array != null) {
                System.arraycopy(array, 0, grown, 0, used);
            }
            array = grown;
        }
        array[used] = element;
        return array;
    }

    /**
     * The used slots of a grow array as an array of the given component type.
     */
    public static Object[] finalizeGrowArray(Class<?> componentType, Object[] array) {
        int used = array == null ? 0 : countUsed(array);
        // componentType must accept every element, or the copy throws ArrayStoreException; a
        // primitive type fails the cast.
        Object[] result = (Object[]) Array.newInstance(componentType, used);
        if (used > 0) {
            System.arraycopy(array, 0, result, 0, used);
        }
        return result;
    }

    private static int countUsed(Object[] array) {
        int used = 0;
        while (used < array.length && array[used] != null) {
            used++;
        }
        return used;
    }

    /**
     * The index of the element (the same object) in the array, -1 when it is not there.
     */
    public static int contains(Object[] array, Object element) {
        for (int i = 0; i < array.length; i++) {
            // Compares identity, not equals, so an equal but distinct object is not found.
            if (array[i] == element) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first value that is neither null nor empty, null when there is none.
     */
    public static String getFirstNotEmpty(String[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() > 0) {
                return values[i];
            }
        }
        return null;
    }

    /**
     * The first row whose first value is neither null nor empty, null when there is none.
     */
    public static String[] getFirstNotEmpty(String[][] rows) {
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] != null && rows[i].length > 0 && rows[i][0] != null && rows[i][0].length() > 0) {
                return rows[i];
            }
        }
        return null;
    }
}
