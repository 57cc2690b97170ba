/*
 * Holds a set of pins and an optional m5.a_2, and compares by value over both. DEFAULT is built
 * once, at class load, from the list that a ServiceCallback(8) holds, with no cleaner.
 */
package app.net;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.ui.ServiceCallback;

public final class CertificatePins {
    public static final CertificatePins DEFAULT;
    public final m5.a_2 certificateChainCleaner;
    public final Set pins;

    static {
        ServiceCallback holder = new ServiceCallback(8);
        List list = (List) holder.target;
        Set set = s6.i_2.a;
        // An empty list keeps s6.i_2.a. One element becomes an immutable singleton. More elements
        // go into an insertion-ordered set that drops duplicates, so the list [p, q, p] yields {p,
        // q}.
        int size = list.size();
        if (size != 0) {
            if (size != 1) {
                set = new LinkedHashSet<Object>(kotlin.collections.MapsKt.mapCapacity(list.size()));
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    set.add(it.next());
                }
            } else {
                set = Collections.singleton(list.get(0));
            }
        }
        DEFAULT = new CertificatePins(set, null);
    }

    public CertificatePins(Set set, m5.a_2 certificateChainCleaner) {
        this.pins = set;
        this.certificateChainCleaner = certificateChainCleaner;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof CertificatePins) {
            CertificatePins certificatePinner = (CertificatePins) obj;
            if (kotlin.jvm.internal.Intrinsics.areEqual((Object) certificatePinner.pins, (Object) this.pins) && kotlin.jvm.internal.Intrinsics.areEqual((Object) certificatePinner.certificateChainCleaner, (Object) this.certificateChainCleaner)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The pins' hash comes first, and a null cleaner adds 0. An empty set with hash 0 and no
        // cleaner gives (0 + 1517) * 41 = 62197. Objects that are equal under equals get the same
        // value, since Intrinsics.areEqual treats two nulls as equal.
        int hashCode = (this.pins.hashCode() + 1517) * 41;
        m5.a_2 cleaner = this.certificateChainCleaner;
        int i1 = 0;
        if (cleaner != null) {
            i1 = cleaner.hashCode();
        }
        return hashCode + i1;
    }
}
