package app.bind;

import android.content.Context;

/**
 * The agent and push connection tracker as ManagerRegistry.getServiceConnectionManager hands it out
 * (app/connection/ServiceConnectionManager): a screen that leaves stops listening with removeListener.
 */
public interface ConnectionHandler {

    void removeListener(Context context);
}
