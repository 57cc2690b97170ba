/*
 * Two-way mapping between three c_2 constants and the ints 0 to 2, built once in the static
 * initialiser. The reverse SparseArray is derived from the EnumMap, so the two directions always
 * agree. For example, toValue(HIGHEST) gives 2 and fromValue(2) gives HIGHEST. Constants missing
 * from the map throw IllegalStateException, and unmapped ints throw IllegalArgumentException.
 */
package priority;

import android.util.SparseArray;

import java.util.EnumMap;

import events.c_2;

import unnamed.StringUtils;

public abstract class PriorityMapping {
    public static final SparseArray<c_2> valueToPriority = new SparseArray<>();
    public static final EnumMap<c_2, Integer> priorityToValue = new EnumMap<>(c_2.class);

    static {
        priorityToValue.put(c_2.DEFAULT, 0);
        priorityToValue.put(c_2.VERY_LOW, 1);
        priorityToValue.put(c_2.HIGHEST, 2);

        // The reverse table is filled from the forward map, so adding an entry above is enough to
        // support both directions.
        for (c_2 priority : priorityToValue.keySet()) {
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    public static int toValue(c_2 priority) {
        Integer value = priorityToValue.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }

        return value;
    }

    /**
     * Lookups for unmapped ints such as 3 or -1 fail fast rather than returning null.
     */
    public static c_2 fromValue(int priority) {
        c_2 value = valueToPriority.get(priority);
        if (value == null) {
            throw new IllegalArgumentException(StringUtils.concat("Unknown Priority for value ", priority));
        }

        return value;
    }
}
