/*
 * Callback that adds a provisioning-data result and an integer failure status.
 */
package app.callback;

import app.listener.Callback;
import app.model.ProvisionData;

public interface ResponseCallback extends Callback {
    void onProvisionReceived(ProvisionData data);

    void onProvisionFailed(int status);
}
