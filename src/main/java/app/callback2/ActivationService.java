package app.callback2;

import model.ServerSettings;
import push.PushOptions;

/**
 * sync, update and login take the server settings and push options and return a boolean.
 */
public interface ActivationService {
    boolean isActive();
    boolean sync(ServerSettings serverSettings, PushOptions pushOptions, boolean isManualSync);
    boolean update(ServerSettings serverSettings, PushOptions pushOptions);
    boolean login(ServerSettings serverSettings, PushOptions pushOptions);
    void logout();
    void setCallback(ResultCallback callback);
}
