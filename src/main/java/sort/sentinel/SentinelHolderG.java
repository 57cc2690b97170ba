/*
 * Holds a single shared KeyboardUtil instance, created when the class loads.
 */
package sort.sentinel;

public final class SentinelHolderG {
    public static final KeyboardUtil instance = new KeyboardUtil(null);
}
