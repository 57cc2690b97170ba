/*
 * Holds one shared SentinelKeyD instance and two consecutive integer codes.
 */
package sort.sentinel;

public final class ProtocolCodes {
    public static final SentinelKeyD SENTINEL_ITEM = new SentinelKeyD(null);
    public static final int CODE_BASE = 1000;
    public static final int CODE_NEXT = 1001;
}
