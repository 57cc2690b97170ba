/*
 * Holds a single shared SentinelKeyH instance, created when the class loads.
 */
package sort.sentinel;

public final class SentinelHolderI {
    public static final SentinelKeyH instance = new SentinelKeyH(null);
}
