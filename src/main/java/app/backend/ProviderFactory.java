/*
 * A ScopedProvider whose id chooses what get builds: id 0 gives a BackendRegistry and any other id
 * gives a FactoryProvider. Both are built from the context provider's value.
 */
package app.backend;

import android.content.Context;

import app.di.ScopedProvider;
import factory.FactoryProvider;
import inject.Provider;

public final class ProviderFactory implements ScopedProvider {

    public final Provider contextProvider;
    public final Provider paramProvider;
    public final int id;

    public ProviderFactory(Provider contextProvider, ScopedProvider paramProvider, int id) {

        this.id = id;

        this.contextProvider = contextProvider;
        this.paramProvider = paramProvider;
    }

    /**
     * Each call constructs a new object and caches nothing. paramProvider must supply a
     * CreationContext when id is 0 and an Integer otherwise, or the cast throws
     * ClassCastException.
     */
    @Override
    public Object get() {
        // id 0 builds the backend registry, any other id the factory provider
        if(id == 0) {
            return new BackendRegistry((Context) contextProvider.get(), (CreationContext) paramProvider.get());
        }
        else{
            return new FactoryProvider((Context) contextProvider.get(), (Integer) paramProvider.get());
        }

    }




}
