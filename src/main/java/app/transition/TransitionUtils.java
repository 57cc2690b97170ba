/*
 * Holds process-wide transition state: a default sequential set, a pending transition list and a
 * per-thread holder of running animators.
 */
package app.transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import v.b;

public abstract class TransitionUtils {
    public static final DefaultTransitionSet defaultTransition;
    public static final ThreadLocal runningAnimators;
    public static final ArrayList pendingTransitions;

    static {
        // The default set plays its three children in sequence, in the order FadeTransition(2),
        // ChangeTransition, FadeTransition(1).
        DefaultTransitionSet set = new DefaultTransitionSet();
        set.playTogether = false;
        set.addTransition(new FadeTransition(2));
        set.addTransition(new ChangeTransition());
        set.addTransition(new FadeTransition(1));
        defaultTransition = set;
        runningAnimators = new ThreadLocal<>();
        pendingTransitions = new ArrayList<>();
    }

    // The map is kept per thread behind a weak reference and created again once collected.
    public static b getRunningAnimators() {
        ThreadLocal threadLocal = runningAnimators;
        WeakReference weakRef = (WeakReference) threadLocal.get();
        b map;
        if (weakRef != null) {
            map = (b) weakRef.get();
            if (map != null) {
                return map;
            }
        }
        map = new b();
        threadLocal.set(new WeakReference<>(map));
        return map;
    }
}
