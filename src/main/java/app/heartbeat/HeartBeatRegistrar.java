package app.heartbeat;

import android.content.Context;

import components.InstanceFactory;
import components.LoginRequestHolder;

public final class HeartBeatRegistrar implements InstanceFactory {

    public static final HeartBeatRegistrar INSTANCE = new HeartBeatRegistrar();

    @Override
    public final Object create(LoginRequestHolder loginRequestHolder) {
        // The storage is built from this context only on the first call; later contexts are
        // ignored.
        Context applicationContext = (Context) loginRequestHolder.get(Context.class);
        HeartBeatInfoImpl heartBeatInfoImpl = new HeartBeatInfoImpl();
        HeartBeatStorage storage;
        // Under the class lock, concurrent create calls share one storage instance and one
        // preferences file.
        synchronized (HeartBeatStorage.class) {
            HeartBeatStorage.heartBeatInstance = HeartBeatStorage.heartBeatInstance == null ? new HeartBeatStorage(applicationContext) : HeartBeatStorage.heartBeatInstance;
            storage = HeartBeatStorage.heartBeatInstance;
        }
        heartBeatInfoImpl.storage = storage;
        return heartBeatInfoImpl;
    }
}
