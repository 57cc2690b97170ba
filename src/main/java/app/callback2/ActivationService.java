package app.callback2;

import model.ServerSettings;
import settings.PushOptions;

/**
 * sync, registerPush and register take the server settings and push options and return a boolean.
 */
public interface ActivationService {
    boolean isInitialized();
    boolean sync(ServerSettings serverSettings, PushOptions pushOptions, boolean isManualSync);
    boolean registerPush(ServerSettings serverSettings, PushOptions pushOptions);
    boolean register(ServerSettings serverSettings, PushOptions pushOptions);
    void logout();
    void initialize(ResultCallback callback);

    /**
     * The connection manager's name for initialize.
     */
    default void startPushService(ResultCallback callback) {
        initialize(callback);
    }
}
