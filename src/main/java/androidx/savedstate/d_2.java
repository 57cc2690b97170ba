/*
 * Builds a SavedStateRegistry for one owner and moves its state in and out of the owner's Bundle
 * under a single nested key. Method a is the restore step: it must run while the owner's lifecycle
 * is still INITIALIZED and only once, because it adds observers to that lifecycle and marks the
 * registry restored. Method b is the save step: it writes the state that was restored and not yet
 * replaced, plus a fresh bundle from each entry in the registry's map, back under the same key.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.i_2;

import java.util.Map;

import r.g_2;

public final class d_2 {
    public final SavedStateRegistry b;
    public final SavedStateRegistryOwner a;

    public d_2(SavedStateRegistryOwner savedStateRegistryOwner) {
        this.a = savedStateRegistryOwner;
        SavedStateRegistry savedStateRegistry = new SavedStateRegistry();
        savedStateRegistry.a = new g_2();
        savedStateRegistry.e = true;
        this.b = savedStateRegistry;
    }

    public final void a(Bundle bundle) {
        SavedStateRegistryOwner owner = this.a;
        Lifecycle lifecycle = owner.getLifecycle();
        // Restoring after the lifecycle has moved past INITIALIZED throws, so the Recreator and
        // registry observers are always added before any later lifecycle event.
        if (((LifecycleRegistry) lifecycle).b_2 != i_2.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.a(new Recreator(owner));
        SavedStateRegistry savedStateRegistry = this.b;
        // A second restore on the same registry throws rather than overwriting state already
        // handed out.
        if (savedStateRegistry.c) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        // With a null bundle, such as on a first start, field b keeps its earlier value and
        // nothing is restored.
        if (bundle != null) {
            savedStateRegistry.b = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.a(new SavedStateRegistry$1(savedStateRegistry));
        savedStateRegistry.c = true;
    }

    public final void b(Bundle bundle) {
        SavedStateRegistry savedStateRegistry = this.b;
        savedStateRegistry.getClass();
        Bundle bundle2 = new Bundle();
        // Restored bundles are copied first, so the loop's entries replace restored ones with the
        // same key and all other restored keys are still saved.
        Bundle bundle3 = savedStateRegistry.b;
        if (bundle3 != null) {
            bundle2.putAll(bundle3);
        }
        g_2 safeIterableMap = savedStateRegistry.a;
        safeIterableMap.getClass();
        r.d_2 iterator = new r.d_2(safeIterableMap);
        safeIterableMap.c.put(iterator, Boolean.FALSE);
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Bundle state = ((b) entry.getValue()).a();
            bundle2.putBundle((String) entry.getKey(), state);
        }
        bundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle2);
    }
}
