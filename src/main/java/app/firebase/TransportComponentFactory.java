/*
 * Component factory, shared through INSTANCE, that initializes TransportRuntime with the Context
 * taken from the component container. It then returns a transport factory for the legacy CCT
 * destination. Initialization must come first, because getInstance follows it.
 */
package app.firebase;

import com.google.firebase.datatransport.TransportRegistrar;

import android.content.Context;

import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class TransportComponentFactory implements ComponentFactory {
    public static final TransportComponentFactory INSTANCE = new TransportComponentFactory();

    @Override
    public final Object create(ComponentContainer container) {
        TransportRuntime.initialize((Context) container.get(Context.class));
        return TransportRuntime.getInstance().newFactory(CCTDestination.LEGACY_INSTANCE);
    }
}
