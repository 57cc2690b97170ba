/*
 * Holds a single shared SentinelKeyA instance, created when the class loads.
 */
package sort.sentinel;

public final class SentinelHolderA {
    public static final SentinelKeyA instance = new SentinelKeyA(null);
}
