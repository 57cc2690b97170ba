package registry;

import android.util.Log;

import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import app.util.AppContextHolder;
import logging.Logger2;

/**
 * Ends the client's binding to the EMM Agent service, as after an unenrollment.
 */
public final class BindServiceManager {

    private static final BindServiceManager instance = new BindServiceManager();

    private BindServiceManager() {
    }

    public static BindServiceManager getInstance() {
        return instance;
    }

    /**
     * Unbinds the agent; BindManager does nothing when it is not bound. A failure is only logged.
     */
    public void stopBindService() {
        try {
            BindManager.unbind(AppContextHolder.appContext);
        } catch (EMMAgentLibException e) {
            Logger2.error(BindServiceManager.class, true, Log.getStackTraceString(e));
        }
    }
}
