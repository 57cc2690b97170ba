/*
 * Builds a HeartBeatInfoImpl for each request from a Firebase component container and wires in one
 * process-wide HeartBeatStorage backed by the FirebaseAppHeartBeat preferences file.
 */
package app.heartbeat;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class HeartBeatRegistrar implements ComponentFactory {

    public static final HeartBeatRegistrar INSTANCE = new HeartBeatRegistrar();

    @Override
    public final Object create(ComponentContainer loginRequestHolder) {
        Context applicationContext = (Context) loginRequestHolder.get(Context.class);
        HeartBeatInfoImpl heartBeatInfoImpl = new HeartBeatInfoImpl();
        HeartBeatStorage storage;
        synchronized (HeartBeatStorage.class) {
            // The storage is created lazily under the class lock from the first caller's Context.
            // Later calls reuse it, so every HeartBeatInfoImpl shares one storage.
            HeartBeatStorage.heartBeatInstance = HeartBeatStorage.heartBeatInstance == null ? new HeartBeatStorage(applicationContext) : HeartBeatStorage.heartBeatInstance;
            storage = HeartBeatStorage.heartBeatInstance;
        }
        heartBeatInfoImpl.storage = storage;
        return heartBeatInfoImpl;
    }
}
