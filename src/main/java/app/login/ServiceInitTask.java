/*
 * Both exception types that enroll can throw are handled the same way: each is logged and message
 * 18 is sent to the handler. A normal return sends nothing from here, and doInBackground returns
 * null.
 */
package app.login;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import app.enrollment.EnrollmentRequestData;
import app.registry.ManagerRegistry;
import common.EmmException;
import logging.Logger2;
import settings.PushOptions;

/**
 * Runs agent enrollment off the main thread. The callback is passed unchanged to enroll.
 */
public final class ServiceInitTask extends AsyncTask {
    public final Handler handler;
    public final EnrollmentRequestData config;
    public final PushOptions callback;

    public ServiceInitTask(final Handler handler, final EnrollmentRequestData config, final PushOptions callback) {
        this.handler = handler;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(final Object[] array) {
        try {
            // enroll blocks this background thread until it returns or throws. Exceptions other
            // than the two caught below are not handled here.
            ManagerRegistry.getAgentManager().enroll(config, callback);
        } catch (final EMMAgentLibException e) {
            Logger2.error(ServiceInitTask.class, false, "doInBackground", Log.getStackTraceString(e));
            handler.sendEmptyMessage(18);
        } catch (final EmmException e) {
            Logger2.error(ServiceInitTask.class, false, "doInBackground", Log.getStackTraceString(e));
            handler.sendEmptyMessage(18);
        }
        return null;
    }
}
