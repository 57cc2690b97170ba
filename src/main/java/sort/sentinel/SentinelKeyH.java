/*
 * Stateless class with no fields; its Kotlin constructor-marker argument is ignored.
 */
package sort.sentinel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SentinelKeyH {
    public SentinelKeyH(DefaultConstructorMarker marker) {
    }
}
