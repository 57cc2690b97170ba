package app.firebase;

import com.google.firebase.datatransport.TransportRegistrar;

import v2.c_2;
import v2.q_2;

/**
 * Singleton factory that delegates component creation for the given container to
 * TransportRegistrar.
 */
public final class TransportComponentFactory implements c_2 {
    public static final TransportComponentFactory INSTANCE = new TransportComponentFactory();

    @Override
    public final Object a(q_2 container) {
        return TransportRegistrar._lambda$getComponents$0(container);
    }
}
