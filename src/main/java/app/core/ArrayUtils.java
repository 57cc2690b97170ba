/*
 * Holds the ordinals 1 to 11 and small helpers that work on one-based values.
 */
package app.core;

/**
 * Helpers for one-based ordinal values; an ordinal of zero is rejected.
 */
public abstract class ArrayUtils {

    public static final int[] sequence = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    /**
     * Copies the first length ordinals; a length above 11 or below 0 makes arraycopy throw.
     */
    public static int[] copyPrefix(int length) {
        int[] result = new int[length];
        System.arraycopy(sequence, 0, result, 0, length);
        return result;
    }

    /**
     * The throw null statement raises NullPointerException when a is zero.
     */
    public static boolean isEqual(int a, int b) {
        if (a == 0) {
            throw null;
        }
        return a == b;
    }

    public static int decrement(int a) {
        if (a == 0) {
            throw null;
        }
        return a - 1;
    }
}
