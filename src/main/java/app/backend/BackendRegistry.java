/*
 * Keeps one Backend per name and creates each one lazily on first request. Creation goes through a
 * factory that MultiCallback loads by name, and the new backend gets a BackendContext built from
 * the CreationContext's application context and clocks.
 */
package app.backend;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

import app.callbacks.MultiCallback;

public final class BackendRegistry {
    public final HashMap backends;
    public final MultiCallback backendFactory;
    public final CreationContext creationContext;

    public BackendRegistry(Context applicationContext, CreationContext creationContext) {
        this.backendFactory = new MultiCallback(applicationContext);
        this.backends = new HashMap();
        this.creationContext = creationContext;
    }

    /**
     * The method is synchronized so that two threads asking for the same new name cannot both
     * create a backend and overwrite each other's entry. When no factory is found, null is
     * returned and nothing is cached, so a later call for that name tries loading again.
     */
    public final synchronized Backend getBackend(String name) {
        if (this.backends.containsKey(name)) {
            return (Backend) this.backends.get(name);
        } else {
            CctBackendFactory factory = this.backendFactory.loadBackendFactory(name);
            if (factory == null) {
                return null;
            } else {
                Backend backend = factory.create(new BackendContext(this.creationContext.applicationContext,
                        this.creationContext.wallClock, this.creationContext.monotonicClock, name));
                backends.put(name, backend);
                return backend;
            }
        }
    }
}
