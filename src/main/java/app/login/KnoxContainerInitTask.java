/*
 * Runs the agent manager's container initialization on an AsyncTask background thread. It first
 * signals the handler with message 28. Any exception is logged and leaves the result false. The
 * result is only written to the debug log, and doInBackground returns null, so nothing is passed
 * on to onPostExecute.
 */
package app.login;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.lansabex.emm.emmagent.service.general.inventory.provision.ProvisionInventoryEntity;

import app.enrollment.EnrollmentRequestData;
import app.registry.ManagerRegistry;
import logging.Logger2;
import settings.PushOptions;

public final class KnoxContainerInitTask extends AsyncTask {
    public final Handler handler;
    public final EnrollmentRequestData config;
    public final PushOptions callback;
    public final ProvisionInventoryEntity inventory;

    public KnoxContainerInitTask(final Handler handler, final EnrollmentRequestData config, final PushOptions callback, final ProvisionInventoryEntity inventory) {
        this.handler = handler;
        this.config = config;
        this.callback = callback;
        this.inventory = inventory;
    }

    @Override
    public final Object doInBackground(final Object[] array) {
        boolean initKnoxContainer = false;
        try {
            // Message 28 is sent before the init call starts, so the handler is notified even if
            // the call then throws.
            handler.sendEmptyMessage(28);
            initKnoxContainer = ManagerRegistry.getAgentManager().initKnoxContainer(config, callback, inventory);
        } catch (final Exception e) {
            Logger2.error(KnoxContainerInitTask.class, false, "doInBackground", Log.getStackTraceString(e));
        }
        Logger2.debug(KnoxContainerInitTask.class, false, "doInBackground", "knoxContainerInit : " + initKnoxContainer);
        return null;
    }
}
