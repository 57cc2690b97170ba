package sort.sentinel;

import support.ConstructorMarker;

/**
 * The marker argument is ignored; instances are only distinguished by identity.
 */
public final class SentinelKeyD {
    public SentinelKeyD(ConstructorMarker marker) {
    }
}
